/*
 * Holds a call's outcome kind plus optional text, such as the answer.
 */
package lornerex.ideasforgta;

public class MessageReturnFromServer {
    public MessType _Type;
    public String _Message;
}
