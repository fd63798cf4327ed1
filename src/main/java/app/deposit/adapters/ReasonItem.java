/*
 * A reason code paired with its display label; both fields start null.
 */
package app.deposit.adapters;

public class ReasonItem
{
    public String code;
    public String label;

    public ReasonItem()
    {
    }
}
