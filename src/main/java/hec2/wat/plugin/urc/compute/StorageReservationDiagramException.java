/*
 * Checked exception with a message, constructible only within this package.
 */
package hec2.wat.plugin.urc.compute;

public class StorageReservationDiagramException extends Exception {

	StorageReservationDiagramException(String msg) {
		super(msg);
	}
}
