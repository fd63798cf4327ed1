package app.deposit.adapters;

/**
 * One account a deposit, or one split of it, goes to, with the amount and reason entered for it.
 * restricted is "T" for an account that cannot take deposits.
 */
public class AccountItem
{
    public String accountNumber;
    public String accountName;
    public String shortName;
    public String accountType;
    public String restricted;
    public String amount;
    public String reasonCode;
    public String reasonCodeChar;
    public String receivedDate;
}
