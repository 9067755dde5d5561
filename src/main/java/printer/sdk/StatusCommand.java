package printer.sdk;

import printer.api.BaseStatusCommand;

/**
 * Empty subclass; all behavior comes from BaseStatusCommand.
 */
public class StatusCommand extends BaseStatusCommand {


}
