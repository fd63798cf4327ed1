/*
 * Holds the name of a captured check photo file; its users resolve it against the activity's files
 * directory.
 */
package app.deposit.adapters;

public class CheckImage
{
	public String fileName;
	
	public CheckImage(String filename)
	{
		fileName = filename;
	}
}
