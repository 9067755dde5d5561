/*
 * Concrete subclass of BaseBarcodeCommand that adds no members of its own.
 */
package printer.sdk;

import printer.api.BaseBarcodeCommand;

public class BarcodeCommand extends BaseBarcodeCommand {


}
