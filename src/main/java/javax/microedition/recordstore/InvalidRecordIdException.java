/*
 * Checked record store exception for a record id that is not valid.
 */
package javax.microedition.recordstore;

public final class InvalidRecordIdException extends RecordStoreException {}
