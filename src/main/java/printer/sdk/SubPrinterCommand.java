package printer.sdk;

import printer.api.BaseSubPrinterCommand;

/**
 * Empty subclass; all behavior comes from BaseSubPrinterCommand.
 */
public class SubPrinterCommand extends BaseSubPrinterCommand {


}
