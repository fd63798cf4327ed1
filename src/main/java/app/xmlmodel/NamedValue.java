package app.xmlmodel;

/**
 * Pairs a string key with a string value.
 */
public interface NamedValue {
	/**
	 * @return the key
	 */
	public abstract String getKey();

	/**
	 * @return the value
	 */
	public abstract String getValue();

}
