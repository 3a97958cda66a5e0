/*
 * Carries a result callback across process boundaries as a binder inside a Parcel. Writing it
 * creates a ResultCallback on first use, and send calls arriving at that callback reach
 * onAfterSubmit; reading it back wraps the received binder with asInterface.
 */
package app.support.os;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable that hands results back through a binder callback, posting them
 * to the handler when one is set.
 */
public class ResultReceiver implements Parcelable {
    final boolean local;
    final Handler handler;

    IResultReceiver receiver;

    /**
     * Instances made from a Parcel have no handler and start with the unpacked receiver already
     * set.
     */
    ResultReceiver(Parcel in) {
        local = false;
        handler = null;
        receiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }

    /**
     * Does nothing here; it runs once for each result the callback receives.
     */
    protected void onAfterSubmit(int resultCode, Bundle resultData) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Synchronized so concurrent writes share one callback instead of creating two.
        synchronized (this) {
            if (receiver == null) {
                receiver = new ResultCallback();
            }
            dest.writeStrongBinder(receiver.asBinder());
        }
    }

    public static final Parcelable.Creator<ResultReceiver> CREATOR = new Parcelable.Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel source) {
            return new ResultReceiver(source);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };

    class ResultRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            onAfterSubmit(resultCode, resultData);
        }
    }

    class ResultCallback extends IResultReceiver.Stub {
        @Override
        public void send(int resultCode, Bundle resultData) {
            // With a handler, the result runs on the handler's thread; without one, it runs on the
            // binder thread that delivered it.
            if (handler != null) {
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                onAfterSubmit(resultCode, resultData);
            }
        }
    }
}
