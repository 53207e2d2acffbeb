/*
 * Plain holder for one login option entry. LoginOptionsAdapter reads getType to choose the row
 * icon and click behaviour, and getLabel for the row text.
 */
package com.quavoto.model;

public class LoginOption {
    private String type;
    private String id;
    private String value;
    private String label;
    private String extra;    
    public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}

}
