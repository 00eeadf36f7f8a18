package javax.xml.bind;

import android.content.Context;

import com.elvoza.puddingvoice.bean.User;
import com.elvoza.puddingvoice.db.AppDatabase;
import com.elvoza.puddingvoice.db.entity.UserEntity;

/**
 * Shared static helpers of the app under this shrunk name.
 */
public final class a_2 {

    /**
     * The signed-in user as the server last sent it, cached in Room's user table; null when nobody
     * is signed in.
     */
    public static User l(Context context) {
        UserEntity entity = AppDatabase.dbLock.getDatabase(context).getUserDao().getUser();
        return entity == null ? null : entity.toBean();
    }
}
