/*
 * Holds one response field definition whose flags are kept as strings and read as booleans by
 * comparing them, upper-cased, with "YES". The getters return fields under other names: code
 * returns value, name returns key, path returns defaultValue. Setters ignore null, so each flag
 * keeps its "no" default until given text. transforms maps a raw value to the Resolver used for
 * it.
 */
package app.http.client;

import java.util.HashMap;
import java.util.Map;

import app.api.Document;
import app.api.Resolver;

public class ResponseInfo
		implements Document {
	public String key = null;
	public String value = null;

    public String repeatable = "no";
    public String required = "no";
    public String defaultValue = null;
    public String clearable = "no";

	public Map<String,Resolver> transforms =
			new HashMap<String,Resolver>();


	@Override
	public boolean isPinned() {
		// "yes", "Yes" and "YES" all count as true; any other text is false.
		return clearable.toUpperCase().equals("YES");
	}//isPinned


	@Override
	public boolean isDownloaded() {
		return repeatable.toUpperCase().equals("YES");
	}//isDownloaded


	@Override
	public boolean isVisible() {
		return required.toUpperCase().equals("YES");
	}//isVisible


	@Override
	public String getCode() {
		return value;
	}//getCode


	@Override
	public String getName() {
		return key;
	}//getName


	@Override
	public String getPath() {
		return defaultValue;
	}//getPath


	@Override
	public Resolver getTemplate(String key) {

		// An unknown key gives null, as does a key mapped to null.
		if (!transforms.containsKey(key)) {
			return null;
		}

		return transforms.get(key);
	}//getTemplate


	public ResponseInfo() {
		return;
	}//<init>


	public void setDefaultValue(String v) {
		// A null argument leaves the current value, so defaultValue stays null until a non-null
		// value is set.
		if (null == v) {
			return;
		}

		defaultValue = v;

		return;
	}//setDefaultValue


	public void setRepeatable(String v) {
		if (null == v) {
			return;
		}

		repeatable = v;

		return;
	}//setRepeatable


	public void setClearable(String v) {
		if (null == v) {
			return;
		}

		clearable = v;

		return;
	}//setClearable


	public void setRequired(String v) {
		if (null == v) {
			return;
		}

		required = v;

		return;
	}//setRequired

}//ResponseInfo
