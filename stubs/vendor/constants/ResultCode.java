// Stand-in for the result codes of the G800 terminals' print session SDK (model 3), which exists
// only on those devices.
package constants;

public enum ResultCode
{
    OK
}
