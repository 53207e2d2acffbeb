/*
 * Maps the shared language code in TalsaRenActivity.language to localized strings for the login,
 * registration, account binding, version-update and user-agreement screens. Each static method
 * compares that code against a fixed list using case-sensitive equals, picks a per-language
 * resource-name prefix, appends a per-text suffix, and resolves the full name through
 * ResourceIds.getStringId with the caller's Context. The button methods pass the resulting id
 * straight to Button.setText, while the others turn it into a String with Context.getString and
 * return it to the caller. No state is kept here; the only shared input is the static language
 * field, so the same call can give different text after that field changes.
 */
package com.quavoto.labels;

import android.content.Context;
import android.widget.Button;

import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.util.ResourceIds;

/**
 * Picks the localized login screen texts according to the configured language.
 */
public class LoginLabels {
    /**
     * Holds no fields and does nothing; every method is static and is called without an instance.
     */
    public LoginLabels() {
    }

    /**
     * Sets the submit button label for the current language. TalsaRenActivity.language is read on
     * every call, not cached. A later change of language only affects labels set after the change,
     * and buttons already labelled keep their text. The field must be non-null before any method
     * here runs, because each one starts by calling equals on it and a null value throws
     * NullPointerException.
     */
    public static void setLoginSubmitText(Context context, Button btn) {
        // Codes are tested from top to bottom and the first match wins. Because equals is
        // case-sensitive, "ZH-CN" or "zh_cn" matches no branch and ends in the final else.
        if (TalsaRenActivity.language.equals("zh-cn")) {
            // ResourceIds.getStringId turns the resource name into an int id, which goes to the
            // setText(int) overload. The button then looks up the string from that id. A null btn
            // throws NullPointerException here after the language test has already run.
            btn.setText(ResourceIds.getStringId(context, "zh_cn_com_talsaren_login_submit"));
        }else if (TalsaRenActivity.language.equals("zh-tw") || TalsaRenActivity.language.equals("zh-tw2")) {
            // Both "zh-tw" and "zh-tw2" reach this branch, so the two codes show the same submit
            // label. The prefix drops the trailing 2 and swaps the hyphen for an underscore.
            btn.setText(ResourceIds.getStringId(context, "zh_tw_com_talsaren_login_submit"));
        }else if (TalsaRenActivity.language.equals("vi")) {
            // Each branch's key follows the pattern prefix plus "_com_talsaren_" plus suffix, here
            // "vi" plus "login_submit". Renaming a resource means changing the matching literal in
            // every branch that uses it.
            btn.setText(ResourceIds.getStringId(context, "vi_com_talsaren_login_submit"));
        }else if (TalsaRenActivity.language.equals("id")) {
            btn.setText(ResourceIds.getStringId(context, "id_com_talsaren_login_submit"));
        }else if (TalsaRenActivity.language.equals("en") || TalsaRenActivity.language.equals("en-sea")) {
            // "en-sea" shares the plain English key, so a code of "en-sea" yields
            // en_com_talsaren_login_submit, the same as "en".
            btn.setText(ResourceIds.getStringId(context, "en_com_talsaren_login_submit"));
        }else if (TalsaRenActivity.language.equals("th")) {
            btn.setText(ResourceIds.getStringId(context, "th_com_talsaren_login_submit"));
        }else if (TalsaRenActivity.language.equals("zh-sg")) {
            // "zh-sg" has its own key and is not caught by the "zh-cn" test, because equals
            // compares the whole string.
            btn.setText(ResourceIds.getStringId(context, "zh_sg_com_talsaren_login_submit"));
        }else if (TalsaRenActivity.language.equals("ko-kr")) {
            btn.setText(ResourceIds.getStringId(context, "ko_kr_com_talsaren_login_submit"));
        }else {
            // Any code not listed above, for example "fr" or an upper-case variant of a listed
            // code, falls through to the zh_other key. The button therefore gets a label for every
            // language value that is not null.
            btn.setText(ResourceIds.getStringId(context, "zh_other_com_talsaren_login_submit"));
        }

    }

    /**
     * Sets the fast-login button label through the same first-match chain as the submit label,
     * using the "fastlogin" suffix. For "ko-kr", for example, it picks
     * ko_kr_com_talsaren_fastlogin.
     */
    public static void setFastLoginText(Context context, Button btn) {
        if (TalsaRenActivity.language.equals("zh-cn")) {
            btn.setText(ResourceIds.getStringId(context, "zh_cn_com_talsaren_fastlogin"));
        }else if (TalsaRenActivity.language.equals("zh-tw") || TalsaRenActivity.language.equals("zh-tw2")) {
            // "zh-tw2" is caught here together with "zh-tw", so it gets the traditional-Chinese
            // fast-login key.
            btn.setText(ResourceIds.getStringId(context, "zh_tw_com_talsaren_fastlogin"));
        }else if (TalsaRenActivity.language.equals("zh-tw2")) {
            btn.setText(ResourceIds.getStringId(context, "zh_cn_com_talsaren_input_email"));
        }else if (TalsaRenActivity.language.equals("vi")) {
            btn.setText(ResourceIds.getStringId(context, "vi_com_talsaren_fastlogin"));
        }else if (TalsaRenActivity.language.equals("id")) {
            btn.setText(ResourceIds.getStringId(context, "id_com_talsaren_fastlogin"));
        }else if (TalsaRenActivity.language.equals("en") || TalsaRenActivity.language.equals("en-sea")) {
            // "en" and "en-sea" share one key, following the same grouping as the other methods.
            btn.setText(ResourceIds.getStringId(context, "en_com_talsaren_fastlogin"));
        }else if (TalsaRenActivity.language.equals("th")) {
            btn.setText(ResourceIds.getStringId(context, "th_com_talsaren_fastlogin"));
        }else if (TalsaRenActivity.language.equals("zh-sg")) {
            btn.setText(ResourceIds.getStringId(context, "zh_sg_com_talsaren_fastlogin"));
        }else if (TalsaRenActivity.language.equals("ko-kr")) {
            btn.setText(ResourceIds.getStringId(context, "ko_kr_com_talsaren_fastlogin"));
        }else {
            // Unlisted codes get the zh_other fast-login key, so the button is always given some
            // text.
            btn.setText(ResourceIds.getStringId(context, "zh_other_com_talsaren_fastlogin"));
        }

    }

    /**
     * Sets the plain login button label by the same chain, using the "login" suffix. This is a
     * different resource from the "login_submit" key set by setLoginSubmitText.
     */
    public static void setLoginText(Context context, Button btn) {

        // The language field is dereferenced before btn or context is used. A null language
        // therefore fails here even if the other arguments are valid.
        if (TalsaRenActivity.language.equals("zh-cn")) {
            btn.setText(ResourceIds.getStringId(context, "zh_cn_com_talsaren_login"));
        }else if (TalsaRenActivity.language.equals("zh-tw") || TalsaRenActivity.language.equals("zh-tw2")) {
            btn.setText(ResourceIds.getStringId(context, "zh_tw_com_talsaren_login"));
        }else if (TalsaRenActivity.language.equals("vi")) {
            btn.setText(ResourceIds.getStringId(context, "vi_com_talsaren_login"));
        }else if (TalsaRenActivity.language.equals("id")) {
            btn.setText(ResourceIds.getStringId(context, "id_com_talsaren_login"));
        }else if (TalsaRenActivity.language.equals("en") || TalsaRenActivity.language.equals("en-sea")) {
            btn.setText(ResourceIds.getStringId(context, "en_com_talsaren_login"));
        }else if (TalsaRenActivity.language.equals("th")) {
            btn.setText(ResourceIds.getStringId(context, "th_com_talsaren_login"));
        }else if (TalsaRenActivity.language.equals("zh-sg")) {
            btn.setText(ResourceIds.getStringId(context, "zh_sg_com_talsaren_login"));
        }else if (TalsaRenActivity.language.equals("ko-kr")) {
            btn.setText(ResourceIds.getStringId(context, "ko_kr_com_talsaren_login"));
        }else {
            // The fallback prefix is zh_other. For example, a code of "ja" ends here and reads
            // zh_other_com_talsaren_login.
            btn.setText(ResourceIds.getStringId(context, "zh_other_com_talsaren_login"));
        }

    }

    /**
     * Sets the register button label. The key suffix is spelled "regist", and each branch's
     * literal must match the declared resource name exactly.
     */
    public static void setRegisterText(Context context, Button btn) {
        if (TalsaRenActivity.language.equals("zh-cn")) {
            // Android resource names are looked up by exact string, so a typo in any one branch's
            // literal affects only that language.
            btn.setText(ResourceIds.getStringId(context, "zh_cn_com_talsaren_regist"));
        }else if (TalsaRenActivity.language.equals("zh-tw") || TalsaRenActivity.language.equals("zh-tw2")) {
            btn.setText(ResourceIds.getStringId(context, "zh_tw_com_talsaren_regist"));
        }else if (TalsaRenActivity.language.equals("vi")) {
            btn.setText(ResourceIds.getStringId(context, "vi_com_talsaren_regist"));
        }else if (TalsaRenActivity.language.equals("id")) {
            btn.setText(ResourceIds.getStringId(context, "id_com_talsaren_regist"));
        }else if (TalsaRenActivity.language.equals("en") || TalsaRenActivity.language.equals("en-sea")) {
            btn.setText(ResourceIds.getStringId(context, "en_com_talsaren_regist"));
        }else if (TalsaRenActivity.language.equals("th")) {
            btn.setText(ResourceIds.getStringId(context, "th_com_talsaren_regist"));
        }else if (TalsaRenActivity.language.equals("zh-sg")) {
            btn.setText(ResourceIds.getStringId(context, "zh_sg_com_talsaren_regist"));
        }else if (TalsaRenActivity.language.equals("ko-kr")) {
            btn.setText(ResourceIds.getStringId(context, "ko_kr_com_talsaren_regist"));
        }else {
            // Unlisted codes fall back to zh_other_com_talsaren_regist, following the same
            // fallback rule as the other button methods.
            btn.setText(ResourceIds.getStringId(context, "zh_other_com_talsaren_regist"));
        }

    }


    /**
     * Returns the username field hint as a resolved String rather than applying it to a view, so
     * the caller decides where it is shown. Context.getString needs a non-null context and an id
     * that names a string resource. For an unknown id it throws Resources.NotFoundException.
     */
    public static String getUsernameHint(Context context) {
        // This empty value is replaced on every branch, including the else, so any value that is
        // returned comes from a resource lookup.
        String hint = "";
        if (TalsaRenActivity.language.equals("zh-cn")) {
            hint = context.getString(ResourceIds.getStringId(context, "zh_cn_com_talsaren_input_name"));
        }else if (TalsaRenActivity.language.equals("zh-tw")) {
            // Unlike the other chains, this test checks "zh-tw" alone, so "zh-tw2" does not stop
            // here and goes on to the next test.
            hint = context.getString(ResourceIds.getStringId(context, "zh_tw_com_talsaren_input_name"));
        }else if (TalsaRenActivity.language.equals("zh-tw2")) {
            // For "zh-tw2" the hint is read from the traditional-Chinese input_email resource
            // instead of input_name. These two codes, which share text elsewhere, get different
            // username hints.
            hint = context.getString(ResourceIds.getStringId(context, "zh_tw_com_talsaren_input_email"));
        }else if (TalsaRenActivity.language.equals("vi")) {
            hint = context.getString(ResourceIds.getStringId(context, "vi_com_talsaren_input_name"));
        }else if (TalsaRenActivity.language.equals("id")) {
            hint = context.getString(ResourceIds.getStringId(context, "id_com_talsaren_input_name"));
        }else if (TalsaRenActivity.language.equals("en") || TalsaRenActivity.language.equals("en-sea")) {
            // Both English codes read en_com_talsaren_input_name. For example, "en-sea" returns
            // the same hint as "en".
            hint = context.getString(ResourceIds.getStringId(context, "en_com_talsaren_input_name"));
        }else if (TalsaRenActivity.language.equals("th")) {
            hint = context.getString(ResourceIds.getStringId(context, "th_com_talsaren_input_name"));
        }else if (TalsaRenActivity.language.equals("zh-sg")) {
            hint = context.getString(ResourceIds.getStringId(context, "zh_sg_com_talsaren_input_name"));
        }else if (TalsaRenActivity.language.equals("ko-kr")) {
            hint = context.getString(ResourceIds.getStringId(context, "ko_kr_com_talsaren_input_name"));
        }else {
            // Any other code reads the zh_other input_name resource. The method returns a
            // non-empty result only if that resource itself is non-empty.
            hint = context.getString(ResourceIds.getStringId(context, "zh_other_com_talsaren_input_name"));
        }

        // The result is freshly read from resources on each call; nothing is stored between calls.
        return hint;

    }

    /**
     * Returns the password field hint using the "input_pwd" suffix. Here "zh-tw" and "zh-tw2" are
     * grouped together, unlike in getUsernameHint.
     */
    public static String getPasswordHint(Context context) {
        String hint = "";
        if (TalsaRenActivity.language.equals("zh-cn")) {
            hint = context.getString(ResourceIds.getStringId(context, "zh_cn_com_talsaren_input_pwd"));
        }else if (TalsaRenActivity.language.equals("zh-tw") || TalsaRenActivity.language.equals("zh-tw2")) {
            // Both traditional-Chinese codes share this password hint, so only the username hint
            // differs between them.
            hint = context.getString(ResourceIds.getStringId(context, "zh_tw_com_talsaren_input_pwd"));
        }else if (TalsaRenActivity.language.equals("vi")) {
            hint = context.getString(ResourceIds.getStringId(context, "vi_com_talsaren_input_pwd"));
        }else if (TalsaRenActivity.language.equals("id")) {
            hint = context.getString(ResourceIds.getStringId(context, "id_com_talsaren_input_pwd"));
        }else if (TalsaRenActivity.language.equals("en") || TalsaRenActivity.language.equals("en-sea")) {
            hint = context.getString(ResourceIds.getStringId(context, "en_com_talsaren_input_pwd"));
        }else if (TalsaRenActivity.language.equals("th")) {
            hint = context.getString(ResourceIds.getStringId(context, "th_com_talsaren_input_pwd"));
        }else if (TalsaRenActivity.language.equals("zh-sg")) {
            hint = context.getString(ResourceIds.getStringId(context, "zh_sg_com_talsaren_input_pwd"));
        }else if (TalsaRenActivity.language.equals("ko-kr")) {
            hint = context.getString(ResourceIds.getStringId(context, "ko_kr_com_talsaren_input_pwd"));
        }else {
            // Unlisted codes read zh_other_com_talsaren_input_pwd.
            hint = context.getString(ResourceIds.getStringId(context, "zh_other_com_talsaren_input_pwd"));
        }

        return hint;

    }

    /**
     * Returns the hint for the repeated-password field using the "input_repwd" suffix. It follows
     * the same branch order and grouping as getPasswordHint.
     */
    public static String getRepasswordHint(Context context) {
        String hint = "";
        if (TalsaRenActivity.language.equals("zh-cn")) {
            hint = context.getString(ResourceIds.getStringId(context, "zh_cn_com_talsaren_input_repwd"));
        }else if (TalsaRenActivity.language.equals("zh-tw") || TalsaRenActivity.language.equals("zh-tw2")) {
            // "zh-tw2" is grouped with "zh-tw" here as well.
            hint = context.getString(ResourceIds.getStringId(context, "zh_tw_com_talsaren_input_repwd"));
        }else if (TalsaRenActivity.language.equals("vi")) {
            hint = context.getString(ResourceIds.getStringId(context, "vi_com_talsaren_input_repwd"));
        }else if (TalsaRenActivity.language.equals("id")) {
            hint = context.getString(ResourceIds.getStringId(context, "id_com_talsaren_input_repwd"));
        }else if (TalsaRenActivity.language.equals("en") || TalsaRenActivity.language.equals("en-sea")) {
            hint = context.getString(ResourceIds.getStringId(context, "en_com_talsaren_input_repwd"));
        }else if (TalsaRenActivity.language.equals("th")) {
            hint = context.getString(ResourceIds.getStringId(context, "th_com_talsaren_input_repwd"));
        }else if (TalsaRenActivity.language.equals("zh-sg")) {
            hint = context.getString(ResourceIds.getStringId(context, "zh_sg_com_talsaren_input_repwd"));
        }else if (TalsaRenActivity.language.equals("ko-kr")) {
            hint = context.getString(ResourceIds.getStringId(context, "ko_kr_com_talsaren_input_repwd"));
        }else {
            // The fallback is the zh_other input_repwd resource, matching the fallback of the
            // other hint methods.
            hint = context.getString(ResourceIds.getStringId(context, "zh_other_com_talsaren_input_repwd"));
        }

        // Returned directly; the caller must set it on the field itself.
        return hint;

    }

    /**
     * Sets the bind-account button label through the usual nine-way chain with the "bind_account"
     * suffix. The id goes to setText(int), so the lookup happens inside the button.
     */
    public static void setBindAccountText(Context context, Button btn) {
        if (TalsaRenActivity.language.equals("zh-cn")) {
            btn.setText(ResourceIds.getStringId(context,
                "zh_cn_com_talsaren_bind_account"));
        } else if (TalsaRenActivity.language.equals("zh-tw") || TalsaRenActivity.language.equals("zh-tw2")) {
            // Both traditional-Chinese codes share this label.
            btn.setText(ResourceIds.getStringId(context,
                "zh_tw_com_talsaren_bind_account"));
        } else if (TalsaRenActivity.language.equals("vi")) {
            btn.setText(ResourceIds.getStringId(context,
                "vi_com_talsaren_bind_account"));
        } else if (TalsaRenActivity.language.equals("id")) {
            btn.setText(ResourceIds.getStringId(context,
                "id_com_talsaren_bind_account"));
        } else if (TalsaRenActivity.language.equals("en") || TalsaRenActivity.language.equals("en-sea")) {
            btn.setText(ResourceIds.getStringId(context,
                "en_com_talsaren_bind_account"));
        } else if (TalsaRenActivity.language.equals("th")) {
            btn.setText(ResourceIds.getStringId(context,
                "th_com_talsaren_bind_account"));
        } else if (TalsaRenActivity.language.equals("zh-sg")) {
            btn.setText(ResourceIds.getStringId(context,
                "zh_sg_com_talsaren_bind_account"));
        } else if (TalsaRenActivity.language.equals("ko-kr")) {
            btn.setText(ResourceIds.getStringId(context,
                "ko_kr_com_talsaren_bind_account"));
        } else {
            // Unlisted codes use the zh_other bind_account resource.
            btn.setText(ResourceIds.getStringId(context,
                "zh_other_com_talsaren_bind_account"));
        }
    }

    /**
     * Returns the version-update notice text with the "version_update_notice" suffix. This uses
     * the same language grouping and zh_other fallback as the login texts.
     */
    public static String getVersionUpdateNotice(Context context) {
        String text = "";
        if (TalsaRenActivity.language.equals("zh-cn")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_cn_com_talsaren_version_update_notice"));
        } else if (TalsaRenActivity.language.equals("zh-tw") || TalsaRenActivity.language.equals("zh-tw2")) {
            // "zh-tw" and "zh-tw2" share this text.
            text = context.getString(ResourceIds.getStringId(context,
                "zh_tw_com_talsaren_version_update_notice"));
        } else if (TalsaRenActivity.language.equals("vi")) {
            text = context.getString(ResourceIds.getStringId(context,
                "vi_com_talsaren_version_update_notice"));
        } else if (TalsaRenActivity.language.equals("id")) {
            text = context.getString(ResourceIds.getStringId(context,
                "id_com_talsaren_version_update_notice"));
        } else if (TalsaRenActivity.language.equals("en") || TalsaRenActivity.language.equals("en-sea")) {
            text = context.getString(ResourceIds.getStringId(context,
                "en_com_talsaren_version_update_notice"));
        } else if (TalsaRenActivity.language.equals("th")) {
            text = context.getString(ResourceIds.getStringId(context,
                "th_com_talsaren_version_update_notice"));
        } else if (TalsaRenActivity.language.equals("zh-sg")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_sg_com_talsaren_version_update_notice"));
        } else if (TalsaRenActivity.language.equals("ko-kr")) {
            text = context.getString(ResourceIds.getStringId(context,
                "ko_kr_com_talsaren_version_update_notice"));
        } else {
            // For example, "pt" ends here and reads zh_other_com_talsaren_version_update_notice.
            text = context.getString(ResourceIds.getStringId(context,
                "zh_other_com_talsaren_version_update_notice"));
        }
        // Each call resolves the text again, so the current language value at call time decides
        // which text is returned.
        return text;
    }

    /**
     * Returns the first body text of the version-update message with the "version_update_text1"
     * suffix. getVersionUpdateText2 supplies a separate second text, and each has its own resource
     * per language.
     */
    public static String getVersionUpdateText1(Context context) {
        String text = "";
        if (TalsaRenActivity.language.equals("zh-cn")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_cn_com_talsaren_version_update_text1"));
        } else if (TalsaRenActivity.language.equals("zh-tw") || TalsaRenActivity.language.equals("zh-tw2")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_tw_com_talsaren_version_update_text1"));
        } else if (TalsaRenActivity.language.equals("vi")) {
            text = context.getString(ResourceIds.getStringId(context,
                "vi_com_talsaren_version_update_text1"));
        } else if (TalsaRenActivity.language.equals("id")) {
            text = context.getString(ResourceIds.getStringId(context,
                "id_com_talsaren_version_update_text1"));
        } else if (TalsaRenActivity.language.equals("en") || TalsaRenActivity.language.equals("en-sea")) {
            text = context.getString(ResourceIds.getStringId(context,
                "en_com_talsaren_version_update_text1"));
        } else if (TalsaRenActivity.language.equals("th")) {
            text = context.getString(ResourceIds.getStringId(context,
                "th_com_talsaren_version_update_text1"));
        } else if (TalsaRenActivity.language.equals("zh-sg")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_sg_com_talsaren_version_update_text1"));
        } else if (TalsaRenActivity.language.equals("ko-kr")) {
            text = context.getString(ResourceIds.getStringId(context,
                "ko_kr_com_talsaren_version_update_text1"));
        } else {
            // Unlisted codes read the zh_other text1 resource.
            text = context.getString(ResourceIds.getStringId(context,
                "zh_other_com_talsaren_version_update_text1"));
        }
        return text;
    }

    /**
     * Returns the second version-update body text with the "version_update_text2" suffix,
     * following the same branch order as text1. Both calls pick the same language group as long as
     * the language field is unchanged between them.
     */
    public static String getVersionUpdateText2(Context context) {
        String text = "";
        if (TalsaRenActivity.language.equals("zh-cn")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_cn_com_talsaren_version_update_text2"));
        } else if (TalsaRenActivity.language.equals("zh-tw") || TalsaRenActivity.language.equals("zh-tw2")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_tw_com_talsaren_version_update_text2"));
        } else if (TalsaRenActivity.language.equals("vi")) {
            text = context.getString(ResourceIds.getStringId(context,
                "vi_com_talsaren_version_update_text2"));
        } else if (TalsaRenActivity.language.equals("id")) {
            text = context.getString(ResourceIds.getStringId(context,
                "id_com_talsaren_version_update_text2"));
        } else if (TalsaRenActivity.language.equals("en") || TalsaRenActivity.language.equals("en-sea")) {
            text = context.getString(ResourceIds.getStringId(context,
                "en_com_talsaren_version_update_text2"));
        } else if (TalsaRenActivity.language.equals("th")) {
            text = context.getString(ResourceIds.getStringId(context,
                "th_com_talsaren_version_update_text2"));
        } else if (TalsaRenActivity.language.equals("zh-sg")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_sg_com_talsaren_version_update_text2"));
        } else if (TalsaRenActivity.language.equals("ko-kr")) {
            text = context.getString(ResourceIds.getStringId(context,
                "ko_kr_com_talsaren_version_update_text2"));
        } else {
            // The fallback is the zh_other text2 resource.
            text = context.getString(ResourceIds.getStringId(context,
                "zh_other_com_talsaren_version_update_text2"));
        }
        return text;
    }

    /**
     * Returns the confirm-button text for the version-update message with the "version_update_ok"
     * suffix. It returns a String instead of setting a Button, unlike the login button methods.
     */
    public static String getVersionUpdateOkText(Context context) {
        String text = "";
        if (TalsaRenActivity.language.equals("zh-cn")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_cn_com_talsaren_version_update_ok"));
        } else if (TalsaRenActivity.language.equals("zh-tw") || TalsaRenActivity.language.equals("zh-tw2")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_tw_com_talsaren_version_update_ok"));
        } else if (TalsaRenActivity.language.equals("vi")) {
            text = context.getString(ResourceIds.getStringId(context,
                "vi_com_talsaren_version_update_ok"));
        } else if (TalsaRenActivity.language.equals("id")) {
            text = context.getString(ResourceIds.getStringId(context,
                "id_com_talsaren_version_update_ok"));
        } else if (TalsaRenActivity.language.equals("en") || TalsaRenActivity.language.equals("en-sea")) {
            text = context.getString(ResourceIds.getStringId(context,
                "en_com_talsaren_version_update_ok"));
        } else if (TalsaRenActivity.language.equals("th")) {
            text = context.getString(ResourceIds.getStringId(context,
                "th_com_talsaren_version_update_ok"));
        } else if (TalsaRenActivity.language.equals("zh-sg")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_sg_com_talsaren_version_update_ok"));
        } else if (TalsaRenActivity.language.equals("ko-kr")) {
            text = context.getString(ResourceIds.getStringId(context,
                "ko_kr_com_talsaren_version_update_ok"));
        } else {
            // Unlisted codes read the zh_other version_update_ok resource.
            text = context.getString(ResourceIds.getStringId(context,
                "zh_other_com_talsaren_version_update_ok"));
        }
        return text;
    }

    /**
     * Returns the account notice for the version-update flow with the
     * "version_update_account_notice" suffix, using the usual nine-way grouping.
     */
    public static String getVersionUpdateAccountNotice(Context context) {
        String text = "";
        if (TalsaRenActivity.language.equals("zh-cn")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_cn_com_talsaren_version_update_account_notice"));
        } else if (TalsaRenActivity.language.equals("zh-tw") || TalsaRenActivity.language.equals("zh-tw2")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_tw_com_talsaren_version_update_account_notice"));
        } else if (TalsaRenActivity.language.equals("vi")) {
            text = context.getString(ResourceIds.getStringId(context,
                "vi_com_talsaren_version_update_account_notice"));
        } else if (TalsaRenActivity.language.equals("id")) {
            text = context.getString(ResourceIds.getStringId(context,
                "id_com_talsaren_version_update_account_notice"));
        } else if (TalsaRenActivity.language.equals("en") || TalsaRenActivity.language.equals("en-sea")) {
            text = context.getString(ResourceIds.getStringId(context,
                "en_com_talsaren_version_update_account_notice"));
        } else if (TalsaRenActivity.language.equals("th")) {
            text = context.getString(ResourceIds.getStringId(context,
                "th_com_talsaren_version_update_account_notice"));
        } else if (TalsaRenActivity.language.equals("zh-sg")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_sg_com_talsaren_version_update_account_notice"));
        } else if (TalsaRenActivity.language.equals("ko-kr")) {
            text = context.getString(ResourceIds.getStringId(context,
                "ko_kr_com_talsaren_version_update_account_notice"));
        } else {
            // The fallback is the zh_other account_notice resource.
            text = context.getString(ResourceIds.getStringId(context,
                "zh_other_com_talsaren_version_update_account_notice"));
        }
        return text;
    }

    /**
     * Returns one of the account-option texts for the version-update flow. It uses the suffix
     * "version_update_account_text_" followed by a service name, which the method name repeats.
     */
    public static String getVersionUpdateFacebookText(Context context) {
        String text = "";
        if (TalsaRenActivity.language.equals("zh-cn")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_cn_com_talsaren_version_update_account_text_facebook"));
        } else if (TalsaRenActivity.language.equals("zh-tw") || TalsaRenActivity.language.equals("zh-tw2")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_tw_com_talsaren_version_update_account_text_facebook"));
        } else if (TalsaRenActivity.language.equals("vi")) {
            text = context.getString(ResourceIds.getStringId(context,
                "vi_com_talsaren_version_update_account_text_facebook"));
        } else if (TalsaRenActivity.language.equals("id")) {
            text = context.getString(ResourceIds.getStringId(context,
                "id_com_talsaren_version_update_account_text_facebook"));
        } else if (TalsaRenActivity.language.equals("en") || TalsaRenActivity.language.equals("en-sea")) {
            // For "en" or "en-sea" this reads
            // en_com_talsaren_version_update_account_text_facebook.
            text = context.getString(ResourceIds.getStringId(context,
                "en_com_talsaren_version_update_account_text_facebook"));
        } else if (TalsaRenActivity.language.equals("th")) {
            text = context.getString(ResourceIds.getStringId(context,
                "th_com_talsaren_version_update_account_text_facebook"));
        } else if (TalsaRenActivity.language.equals("zh-sg")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_sg_com_talsaren_version_update_account_text_facebook"));
        } else if (TalsaRenActivity.language.equals("ko-kr")) {
            text = context.getString(ResourceIds.getStringId(context,
                "ko_kr_com_talsaren_version_update_account_text_facebook"));
        } else {
            // Unlisted codes read the zh_other variant of the same key.
            text = context.getString(ResourceIds.getStringId(context,
                "zh_other_com_talsaren_version_update_account_text_facebook"));
        }
        return text;
    }

    /**
     * Returns the second account-option text, with a suffix that differs from
     * getVersionUpdateFacebookText only in its last word. The branch order and fallback are
     * identical.
     */
    public static String getVersionUpdateSinaText(Context context) {
        String text = "";
        if (TalsaRenActivity.language.equals("zh-cn")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_cn_com_talsaren_version_update_account_text_sina"));
        } else if (TalsaRenActivity.language.equals("zh-tw") || TalsaRenActivity.language.equals("zh-tw2")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_tw_com_talsaren_version_update_account_text_sina"));
        } else if (TalsaRenActivity.language.equals("vi")) {
            text = context.getString(ResourceIds.getStringId(context,
                "vi_com_talsaren_version_update_account_text_sina"));
        } else if (TalsaRenActivity.language.equals("id")) {
            text = context.getString(ResourceIds.getStringId(context,
                "id_com_talsaren_version_update_account_text_sina"));
        } else if (TalsaRenActivity.language.equals("en") || TalsaRenActivity.language.equals("en-sea")) {
            text = context.getString(ResourceIds.getStringId(context,
                "en_com_talsaren_version_update_account_text_sina"));
        } else if (TalsaRenActivity.language.equals("th")) {
            text = context.getString(ResourceIds.getStringId(context,
                "th_com_talsaren_version_update_account_text_sina"));
        } else if (TalsaRenActivity.language.equals("zh-sg")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_sg_com_talsaren_version_update_account_text_sina"));
        } else if (TalsaRenActivity.language.equals("ko-kr")) {
            text = context.getString(ResourceIds.getStringId(context,
                "ko_kr_com_talsaren_version_update_account_text_sina"));
        } else {
            // Unlisted codes read the zh_other variant of this key.
            text = context.getString(ResourceIds.getStringId(context,
                "zh_other_com_talsaren_version_update_account_text_sina"));
        }
        return text;
    }

    /**
     * Returns the confirm text for the account part of the version-update flow with the
     * "version_update_account_ok" suffix. This is a different resource from the one returned by
     * getVersionUpdateOkText.
     */
    public static String getVersionUpdateAccountOkText(Context context) {
        String text = "";
        if (TalsaRenActivity.language.equals("zh-cn")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_cn_com_talsaren_version_update_account_ok"));
        } else if (TalsaRenActivity.language.equals("zh-tw") || TalsaRenActivity.language.equals("zh-tw2")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_tw_com_talsaren_version_update_account_ok"));
        } else if (TalsaRenActivity.language.equals("vi")) {
            text = context.getString(ResourceIds.getStringId(context,
                "vi_com_talsaren_version_update_account_ok"));
        } else if (TalsaRenActivity.language.equals("id")) {
            text = context.getString(ResourceIds.getStringId(context,
                "id_com_talsaren_version_update_account_ok"));
        } else if (TalsaRenActivity.language.equals("en") || TalsaRenActivity.language.equals("en-sea")) {
            text = context.getString(ResourceIds.getStringId(context,
                "en_com_talsaren_version_update_account_ok"));
        } else if (TalsaRenActivity.language.equals("th")) {
            text = context.getString(ResourceIds.getStringId(context,
                "th_com_talsaren_version_update_account_ok"));
        } else if (TalsaRenActivity.language.equals("zh-sg")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_sg_com_talsaren_version_update_account_ok"));
        } else if (TalsaRenActivity.language.equals("ko-kr")) {
            text = context.getString(ResourceIds.getStringId(context,
                "ko_kr_com_talsaren_version_update_account_ok"));
        } else {
            // The fallback is the zh_other account_ok resource.
            text = context.getString(ResourceIds.getStringId(context,
                "zh_other_com_talsaren_version_update_account_ok"));
        }
        return text;
    }

    /**
     * Returns the cancel text for the account part of the version-update flow with the
     * "version_update_account_cancel" suffix. It uses the same nine-way grouping.
     */
    public static String getVersionUpdateAccountCancelText(Context context) {
        String text = "";
        if (TalsaRenActivity.language.equals("zh-cn")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_cn_com_talsaren_version_update_account_cancel"));
        } else if (TalsaRenActivity.language.equals("zh-tw") || TalsaRenActivity.language.equals("zh-tw2")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_tw_com_talsaren_version_update_account_cancel"));
        } else if (TalsaRenActivity.language.equals("vi")) {
            text = context.getString(ResourceIds.getStringId(context,
                "vi_com_talsaren_version_update_account_cancel"));
        } else if (TalsaRenActivity.language.equals("id")) {
            text = context.getString(ResourceIds.getStringId(context,
                "id_com_talsaren_version_update_account_cancel"));
        } else if (TalsaRenActivity.language.equals("en") || TalsaRenActivity.language.equals("en-sea")) {
            text = context.getString(ResourceIds.getStringId(context,
                "en_com_talsaren_version_update_account_cancel"));
        } else if (TalsaRenActivity.language.equals("th")) {
            text = context.getString(ResourceIds.getStringId(context,
                "th_com_talsaren_version_update_account_cancel"));
        } else if (TalsaRenActivity.language.equals("zh-sg")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_sg_com_talsaren_version_update_account_cancel"));
        } else if (TalsaRenActivity.language.equals("ko-kr")) {
            text = context.getString(ResourceIds.getStringId(context,
                "ko_kr_com_talsaren_version_update_account_cancel"));
        } else {
            // Unlisted codes read the zh_other account_cancel resource.
            text = context.getString(ResourceIds.getStringId(context,
                "zh_other_com_talsaren_version_update_account_cancel"));
        }
        return text;
    }

    /**
     * Returns the text for logging in with another account. This chain recognizes only four
     * groups: "zh-cn", the two traditional-Chinese codes, the two English codes and "ko-kr". So
     * "vi", "id", "th" and "zh-sg" take the fallback here, even though they have their own texts
     * in the other methods.
     */
    public static String getOtherAccountLoginText(Context context){
        String text = "";
        if (TalsaRenActivity.language.equals("zh-cn")) {
            // The key uses the mixed-case spelling "otherAccount_Login". Resource names are
            // matched exactly, so this case must match the declared name.
            text = context.getString(ResourceIds.getStringId(context,
                "zh_cn_com_talsaren_otherAccount_Login"));
        } else if (TalsaRenActivity.language.equals("zh-tw") || TalsaRenActivity.language.equals("zh-tw2")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_tw_com_talsaren_otherAccount_Login"));
        }  else if (TalsaRenActivity.language.equals("en") || TalsaRenActivity.language.equals("en-sea")) {
            text = context.getString(ResourceIds.getStringId(context,
                "en_com_talsaren_otherAccount_Login"));
        } else if (TalsaRenActivity.language.equals("ko-kr")) {
            text = context.getString(ResourceIds.getStringId(context,
                "ko_kr_com_talsaren_otherAccount_Login"));
        }else {
            // The fallback is English, not zh_other. For example, "vi" returns the same
            // en_com_talsaren_otherAccount_Login text as "en".
            text = context.getString(ResourceIds.getStringId(context,
                "en_com_talsaren_otherAccount_Login"));
        }
        return text;
    }

    /**
     * Returns the label for the user-agreement checkbox. Like getOtherAccountLoginText, it checks
     * only "zh-cn", the traditional-Chinese pair, the English pair and "ko-kr", but its fallback
     * differs.
     */
    public static String getUserAgreeCheckBoxText(Context context){
        String text = "";
        if (TalsaRenActivity.language.equals("zh-cn")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_cn_com_talsaren_useragree_check_box"));
        } else if (TalsaRenActivity.language.equals("zh-tw") || TalsaRenActivity.language.equals("zh-tw2")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_tw_com_talsaren_useragree_check_box"));
        }  else if (TalsaRenActivity.language.equals("en") || TalsaRenActivity.language.equals("en-sea")) {
            // Both English codes share the en useragree_check_box resource.
            text = context.getString(ResourceIds.getStringId(context,
                "en_com_talsaren_useragree_check_box"));
        } else if (TalsaRenActivity.language.equals("ko-kr")) {
            text = context.getString(ResourceIds.getStringId(context,
                "ko_kr_com_talsaren_useragree_check_box"));
        }else {
            // Unlisted codes get the traditional-Chinese text. For example, "th" returns
            // zh_tw_com_talsaren_useragree_check_box, the same as "zh-tw".
            text = context.getString(ResourceIds.getStringId(context,
                "zh_tw_com_talsaren_useragree_check_box"));
        }
        return text;
    }

    /**
     * Returns the confirm text for the user-agreement step, using the same four groups and
     * traditional-Chinese fallback as getUserAgreeCheckBoxText. A given language code therefore
     * gets its checkbox and confirm texts from the same language group.
     */
    public static String getUserAgreeSureText(Context context){
        String text = "";
        if (TalsaRenActivity.language.equals("zh-cn")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_cn_com_talsaren_useragree_sure"));
        } else if (TalsaRenActivity.language.equals("zh-tw") || TalsaRenActivity.language.equals("zh-tw2")) {
            text = context.getString(ResourceIds.getStringId(context,
                "zh_tw_com_talsaren_useragree_sure"));
        }  else if (TalsaRenActivity.language.equals("en") || TalsaRenActivity.language.equals("en-sea")) {
            text = context.getString(ResourceIds.getStringId(context,
                "en_com_talsaren_useragree_sure"));
        } else if (TalsaRenActivity.language.equals("ko-kr")) {
            text = context.getString(ResourceIds.getStringId(context,
                "ko_kr_com_talsaren_useragree_sure"));
        }else {
            // Any code outside the four groups, such as "id" or "zh-sg", reads
            // zh_tw_com_talsaren_useragree_sure.
            text = context.getString(ResourceIds.getStringId(context,
                "zh_tw_com_talsaren_useragree_sure"));
        }
        // Returned to the caller, which is responsible for placing it in the user-agreement view.
        return text;
    }
}
