/*
 * Concrete subclass of BaseBitmapCommand that adds no members of its own.
 */
package printer.sdk;

import printer.api.BaseBitmapCommand;

public class BitmapCommand extends BaseBitmapCommand {


}
