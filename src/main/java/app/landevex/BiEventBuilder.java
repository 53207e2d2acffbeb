package app.landevex;

/**
 * 事件组装类
 */
public class BiEventBuilder {
    private String content = "";

    /**
     * 构造函数,传入事件名称
     *
     * @param eventName event_name
     */
    public BiEventBuilder(String eventName) {
        content = eventName;
    }

    /**
     * 追加字段
     *
     * @param key       字段名称
     * @param vlue      字段值
     */
    public void appendField(String key, String vlue) {
        content = content + "|" + key + "{" + vlue + "}";
    }

    /**
     * 获取事件内容
     *
     * @return 事件内容
     */
    public String getContent() {
        return content;
    }
}
