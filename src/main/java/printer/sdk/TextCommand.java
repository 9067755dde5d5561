package printer.sdk;

import printer.api.BaseTextCommand;

/**
 * Empty subclass; all behavior comes from BaseTextCommand.
 */
public class TextCommand extends BaseTextCommand {


}
