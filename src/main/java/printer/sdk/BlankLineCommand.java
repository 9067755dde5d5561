/*
 * Concrete subclass of BaseBlankLineCommand that adds no members of its own.
 */
package printer.sdk;

import printer.api.BaseBlankLineCommand;

public class BlankLineCommand extends BaseBlankLineCommand {


}
