/*
 * Base checked exception for record store errors; the specific failures extend it.
 */
package javax.microedition.recordstore;

public class RecordStoreException extends Exception {}
