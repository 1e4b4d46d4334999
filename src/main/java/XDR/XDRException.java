package XDR;

/**
 * Raised when a message cannot be measured, written or read: a wrong message identifier, a bad
 * offset or an element of the wrong type.
 */
public class XDRException extends Exception
{
    /**
     * Only the message is kept; no cause is chained.
     */
    public XDRException(String message)
    {
        super(message);
    }
}
