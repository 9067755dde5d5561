// Stand-in for the result callback of the NB55 terminals' printer service (model 8), which exists
// only on those devices. The service reports each call's success through onResult.
package posservice;

import android.os.Binder;

public interface PrintStatusCallback
{
    void onResult(boolean success);

    void onMessage(String message);

    abstract class CallbackStub extends Binder implements PrintStatusCallback
    {
    }
}
