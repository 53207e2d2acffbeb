/*
 * Holds a fixed table of dialog and prompt texts for each language and looks them up by language
 * code and integer key. init must run first: it builds a map from language code to a SparseArray
 * of key-to-text entries, and getString reads that map without checking whether it exists.
 * getString first passes the requested code through normalizeLanguage, which folds anything
 * unrecognised to "zh-tw". It then returns the text for the key, or an empty string when that
 * language has no entry for it.
 */
package com.talsaren.android.util;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import java.util.HashMap;

/**
 * 语言工具类
 *
 */
public class LocaleStrings {
	/**	所有字符串	 */
	private static HashMap<String, SparseArray<String>> stringsByLanguage;
	
	/**
	 * 游戏初始化语言
	 */
	public static void init() {
		// Each call to init replaces the whole map, so calling it again rebuilds every table
		// rather than adding to the old one.
		stringsByLanguage = new HashMap<String, SparseArray<String>>();
		SparseArray<String> strings = new SparseArray<String>();
		strings.put(1, "您確定要關閉儲值頁面嗎?");
		strings.put(2, "確定");
		strings.put(3, "取消");
		strings.put(4, "您確定要退出嗎?");
		strings.put(5, "友情提示");
		strings.put(7, "分享成功！");
		strings.put(8, "退出");
		strings.put(9, "是否退出?");
		strings.put(10, "是");
		strings.put(11, "否");
		strings.put(12, "分享失敗");
		strings.put(13, "其他帳號登錄");
		strings.put(14, "是否刪除");
		// The zh-tw table has no key 6, so getString for key 6 returns an empty string here,
		// including for every unrecognised code that falls back to "zh-tw".
		stringsByLanguage.put("zh-tw", strings);

		// "zh-tw2" 與 "zh-tw" 共用同一個陣列
		strings.put(1, "您確定要關閉儲值頁面嗎?");
		strings.put(2, "確定");
		strings.put(3, "取消");
		strings.put(4, "您確定要退出嗎?");
		strings.put(5, "友情提示");
		strings.put(7, "分享成功！");
		strings.put(8, "退出");
		strings.put(9, "是否退出?");
		strings.put(10, "是");
		strings.put(11, "否");
		strings.put(12, "分享失敗");
		strings.put(13, "其他帳號登錄");
		strings.put(14, "是否刪除");
		// The same SparseArray is stored under both "zh-tw" and "zh-tw2", so a later put through
		// either key changes what the other returns.
		stringsByLanguage.put("zh-tw2", strings);
		
		// A fresh array is needed here, because further puts into the previous one would overwrite
		// the entries already stored under "zh-tw" and "zh-tw2".
		strings = new SparseArray<String>();
		strings.put(1, "您确定要关闭充值页面吗?");
		strings.put(2, "确定");
		strings.put(3, "取消");
		strings.put(4, "您确定要退出吗?");
		strings.put(5, "友情提示");
		strings.put(6, "获取商品数据失败,稍后再试!");
		strings.put(7, "分享成功！");
		strings.put(8, "退出");
		strings.put(9, "是否退出?");
		strings.put(10, "是");
		strings.put(11, "否");
		strings.put(12, "分享失败");
		strings.put(13, "其他账号登录");
		strings.put(14, "是否删除");
		stringsByLanguage.put("zh-cn", strings);
		
		strings = new SparseArray<String>();
		strings.put(1, "您确定要关闭充值页面吗?");
		strings.put(2, "确定");
		strings.put(3, "取消");
		strings.put(4, "您确定要退出吗?");
		strings.put(5, "友情提示");
		strings.put(6, "获取商品数据失败,稍后再试!");
		strings.put(7, "分享成功！");
		strings.put(8, "退出");
		strings.put(9, "是否退出?");
		strings.put(10, "是");
		strings.put(11, "否");
		strings.put(12, "分享失败");
		strings.put(13, "其他账号登录");
		strings.put(14, "是否删除");
		stringsByLanguage.put("zh-sg", strings);
		
		strings = new SparseArray<String>();
		strings.put(1, "Bạn có chắc bạn muốn đóng trang nạp tiền?");
		strings.put(2, "xác định");
		strings.put(3, "hủy bỏ");
		strings.put(4, "Bạn có chắc bạn muốn bỏ thuốc lá?");
		strings.put(5, "Mẹo");
		strings.put(6, "Được dữ liệu sản phẩm thất bại, hãy thử lại sau!");
		strings.put(7, "Chia sẻ thành công!");
		strings.put(8, "bỏ");
		strings.put(9, "Cho dù để thoát khỏi?");
		strings.put(10, "được");
		strings.put(11, "không");
		strings.put(12, "chia sẻ thất bại");
		strings.put(13, "Đăng nhập tài khoản khác");
		strings.put(14, "xóa");
		stringsByLanguage.put("vi", strings);
		
		strings = new SparseArray<String>();
		strings.put(1, "คุณแน่ใจว่าคุณต้องการที่จะปิดหน้าเติม?");
		strings.put(2, "กำหนด");
		strings.put(3, "ยกเลิก");
		strings.put(4, "คุณแน่ใจว่าคุณต้องการที่จะเลิก");
		strings.put(5, "เคล็ดลับ");
		strings.put(6, "ได้รับข้อมูลผลิตภัณฑ์ที่ล้มเหลวให้ลองอีกครั้งในภายหลัง");
		strings.put(7, "แบ่งปันความสำเร็จ");
		strings.put(8, "เลิก");
		strings.put(9, "ไม่ว่าจะออกจาก?");
		strings.put(10, "เป็น");
		strings.put(11, "ไม่");
		strings.put(12, "แบ่งปันล้มเหลว");
		strings.put(13, "เข้าสู่ระบบบัญชีอื่น ๆ");
		strings.put(14, "ลบ？");
		stringsByLanguage.put("th", strings);
		
		// In this table keys 10 and 11 use the same texts as keys 2 and 3.
		strings = new SparseArray<String>();
		strings.put(1, "충전페이지에서 나가시겠습니까?");
		strings.put(2, "확인");
		strings.put(3, "취소");
		strings.put(4, "게임 종료하시겠습니까?");
		strings.put(5, "알림");
		strings.put(6, "잠시후 시도해 주세요.");
		strings.put(7, "공유 성공!");
		strings.put(8, "종료");
		strings.put(9, "게임 종료하시겠습니까?");
		strings.put(10, "확인");
		strings.put(11, "취소");
		strings.put(12, "공유 실패하였습니다.");
		strings.put(13, "다른 계정으로 로그인");
		strings.put(14, "삭제");
		stringsByLanguage.put("ko-kr", strings);
		
		strings = new SparseArray<String>();
		strings.put(1, "Close the purchase page?");
		strings.put(2, "Okay");
		strings.put(3, "Cancel");
		strings.put(4, "Close the page?");
		strings.put(5, "Notice");
		strings.put(6, "Get product data failed, try again later!");
		strings.put(7, "Sharing success!");
		strings.put(8, "Quit");
		strings.put(9, "Whether to exit?");
		strings.put(10, "YES");
		strings.put(11, "NO");
		strings.put(12, "Sharing failed!");
		strings.put(13, "other account login");
		strings.put(14, "Whether to delete?");
		stringsByLanguage.put("en", strings);
	}

	/**
	 * 標準化語言類型
	 * @param language
	 */
	private static String normalizeLanguage(String language) {
		// Every lookup writes the requested code to the info log as received, before it is
		// normalised.
		Log.i("TalsaRenLanagueUtil", "language = " + language);
		// Only these seven codes pass through unchanged. Any other value, including null, becomes
		// "zh-tw". Matching is case-sensitive, so "ZH-CN" falls back too.
		if (!("zh-tw".equals(language) ||"zh-cn".equals(language)
				|| "ko-kr".equals(language) || "zh-sg".equals(language)
				|| "vi".equals(language) || "th".equals(language) || "en".equals(language))) {
			language = "zh-tw";		
		}
		return language;
	}

	/**
	 * 獲取字串
	 * @param context	上下文
	 * @param language	語言類型
	 * @param key		key值
	 */
	public static String getString(Context context, String language, int key) {
		// If init has not run, stringsByLanguage is null and the lookup below throws
		// NullPointerException. For example, "ja" is not accepted, so it becomes "zh-tw" and the
		// Traditional Chinese text comes back.
		language = normalizeLanguage(language);
		// The normalised language is always one of the seven keys put by init, so strings is
		// non-null once init has run.
		SparseArray<String> strings = stringsByLanguage.get(language);
		// With a default argument, SparseArray.get returns "" for a missing key, so keys such as 0
		// or 15 yield an empty string rather than null.
		String rtn = strings.get(key, "");
		return rtn;
	}
}
