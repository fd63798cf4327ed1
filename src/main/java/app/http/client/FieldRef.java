package app.http.client;

import app.api.PageGroup;

/**
 * Holds one PageGroup reference, which stays null until a caller assigns it.
 */
public class FieldRef
{
	public PageGroup group = null;

}
