/*
 * Kinds of outcome that a server call is sorted into.
 */
package lornerex.ideasforgta;

public enum MessType {
    ResultOK, UnknownErrorOnServer, EmptyResult, InsertError, LogError, UnknownErrorOnClient
}
