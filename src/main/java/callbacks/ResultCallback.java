package callbacks;

import com.elvoza.puddingvoice.bean.RspMsg;

/** Receives the answer of a request (a business answer or a transport error as an RspMsg). */
public interface ResultCallback {
    /**
     * Both outcomes arrive here, so check the RspMsg for an error.
     */
    void onResult(RspMsg rspMsg);
}
