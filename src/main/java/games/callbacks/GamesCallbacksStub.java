/*
 * Turns raw binder transactions into typed callback calls. dispatchTransaction switches on the
 * transaction code and reads that code's arguments from the incoming parcel in wire order. Then,
 * for every listed code except 5016, it calls ParcelUtils.enforceNoDataAvail. Seventeen codes pass
 * the values they read to the matching GamesCallbacks method that a concrete subclass implements.
 * The other listed codes read their values and drop them. Each listed code ends with a
 * no-exception reply header and a true result, and unlisted codes return false.
 */
package games.callbacks;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

import binder.BinderStub;
import binder.ParcelUtils;
import entity.EntityParcel;
import extra.ExtraData;
import info.ExtraInfo;
import result.ResultInfo;

/**
 * Binder stub for {@code IGamesCallbacks}: reads the arguments of every known transaction
 * and forwards the handled ones to {@link GamesCallbacks}; the others are read and ignored.
 */
public abstract class GamesCallbacksStub extends BinderStub
    implements GamesCallbacks
{
    
    /**
     * Hands BinderStub the interface descriptor string. This is the only state the class sets,
     * because dispatchTransaction keeps nothing between calls.
     */
    public GamesCallbacksStub() {
        super("com.google.android.gms.games.internal.IGamesCallbacks");
    }
    
    /**
     * Final, so subclasses supply only the callback bodies and cannot change how codes map to
     * reads. The reads in each case must match the sender's parcel layout exactly, because Parcel
     * reads are positional and one missing or extra read shifts every later value.
     */
    @Override
    protected final boolean dispatchTransaction(int transaction, Parcel data, Parcel reply, int flags) {
        // Codes come in blocks with gaps: 5001 to 5040, 6001 to 6002, 8001 to 8010, and so on up
        // to 25005. An unlisted code such as 5012 falls to default.
        switch (transaction) {
            // The int and the String are read only to advance the parcel to its end, and nothing
            // is forwarded. Codes 5020 and 8007 have the same layout and are also dropped.
            case 5001: {
                data.readInt();
                data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // Many codes share this single DataHolder layout. Only the codes with a callback keep
            // the returned holder, and this one passes it to onListLoaded.
            case 5002: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onListLoaded(holder);
                break;
            }
            // The int is read before the String, so swapping these two calls would read the fields
            // out of place. The layout matches 12012, but this code goes to onNamedResult.
            case 5003: {
                int code = data.readInt();
                String text = data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                onNamedResult(code, text);
                break;
            }
            // Codes 5004, 5006, 5007 and 5008 each read one holder and forward it. They differ
            // only in which callback receives it.
            case 5004: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onDataCleared(holder);
                break;
            }
            // Two holders are read back to back, and the first one read becomes the first
            // argument. The order of these reads therefore decides which holder each parameter of
            // onTwoDataLoaded gets.
            case 5005: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                DataHolder secondHolder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onTwoDataLoaded(holder, secondHolder);
                break;
            }
            case 5006: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onDataChanged(holder);
                break;
            }
            case 5007: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onDataLoaded(holder);
                break;
            }
            case 5008: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onDataSaved(holder);
                break;
            }
            // Each case from here through 5025, other than 5016 and 5020, reads one DataHolder and
            // discards it. The read still moves the parcel past the holder before
            // enforceNoDataAvail runs.
            case 5009: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5010: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5011: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // This is the only case with no reads and no enforceNoDataAvail call. onReset takes no
            // arguments, and any bytes in the parcel are left unread.
            case 5016: {
                onReset();
                break;
            }
            case 5017: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5018: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5019: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5020: {
                data.readInt();
                data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5021: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5022: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5023: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5024: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5025: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // Codes 5026 to 5031 share one layout: a DataHolder followed by a String array built
            // with createStringArray. Both values are dropped.
            case 5026: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                data.createStringArray();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5027: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                data.createStringArray();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5028: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                data.createStringArray();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5029: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                data.createStringArray();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5030: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                data.createStringArray();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5031: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                data.createStringArray();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // The only code that reads an ExtraData parcelable, and the result is discarded.
            case 5032: {
                ParcelUtils.readParcelable(data, ExtraData.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // Two ints precede the String, so this layout differs from 5001 by one extra int read
            // first.
            case 5033: {
                data.readInt();
                data.readInt();
                data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // The boolean comes last, after the int and the String, and is read through
            // ParcelUtils.readBoolean.
            case 5034: {
                data.readInt();
                data.readString();
                ParcelUtils.readBoolean(data);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5035: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // A lone int is read and dropped. The same one-int layout recurs at 5040, 13002,
            // 17002, 19008 to 19010, 20019 and 23001 to 23005.
            case 5036: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5037: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5038: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5039: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5040: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // Codes 6001 and 6002 carry only a String, as do 8009, 8010, 10002 and 25002, and all
            // of them drop it.
            case 6001: {
                data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 6002: {
                data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // The only code in the 8000 block that reaches a callback: its holder goes to
            // onDataUpdated.
            case 8001: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onDataUpdated(holder);
                break;
            }
            // An int followed by a Bundle, both dropped. Codes 10005, 11001, 12015 and 20020 use
            // the same int-then-Bundle layout.
            case 8002: {
                data.readInt();
                ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 8003: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // Codes 8003 to 8006 and 8008 each read and drop one holder.
            case 8004: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 8005: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 8006: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 8007: {
                data.readInt();
                data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 8008: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 8009: {
                data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 8010: {
                data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // Codes 9001, 10001, 10003, 10004 and 10006 each read and drop a single holder.
            case 9001: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 10001: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 10002: {
                data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 10003: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 10004: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 10005: {
                data.readInt();
                ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 10006: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 11001: {
                data.readInt();
                ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // The 12000 block mixes forwarded codes (12001, 12004, 12005, 12011, 12012 and 12017)
            // with dropped ones (12006 to 12008, 12014 and 12016).
            case 12001: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onDataSynced(holder);
                break;
            }
            // The EntityParcel is read after the DataHolder and is passed as the second argument
            // of onDataWithAttribution.
            case 12004: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                EntityParcel entity = ParcelUtils.readParcelable(data, EntityParcel.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onDataWithAttribution(holder, entity);
                break;
            }
            case 12005: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onDataRefreshed(holder);
                break;
            }
            case 12006: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 12007: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 12008: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 12011: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onDataRemoved(holder);
                break;
            }
            // Same int-then-String layout as 5001, 5003, 5020 and 8007, but this code routes to
            // onTextResult.
            case 12012: {
                int code = data.readInt();
                String text = data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                onTextResult(code, text);
                break;
            }
            case 12014: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 12015: {
                data.readInt();
                ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 12016: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // The widest layout: a holder, a String, then three EntityParcels. first, second and
            // third keep their read order when passed to onMultiDataLoaded, so reordering these
            // reads would swap the entities.
            case 12017: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                String text = data.readString();
                EntityParcel first = ParcelUtils.readParcelable(data, EntityParcel.CREATOR);
                EntityParcel second = ParcelUtils.readParcelable(data, EntityParcel.CREATOR);
                EntityParcel third = ParcelUtils.readParcelable(data, EntityParcel.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onMultiDataLoaded(holder, text, first, second, third);
                break;
            }
            case 13001: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 13002: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // Reads an array of holders through Parcel.createTypedArray instead of one holder
            // through ParcelUtils, and discards the array.
            case 14001: {
                data.createTypedArray(DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 15001: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onDataDeleted(holder);
                break;
            }
            case 17002: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // The only code that reads an ExtraInfo parcelable. It follows an int, and both values
            // are dropped.
            case 19001: {
                data.readInt();
                ParcelUtils.readParcelable(data, ExtraInfo.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // An int followed by a boolean read through ParcelUtils.readBoolean, both dropped.
            case 19002: {
                data.readInt();
                ParcelUtils.readBoolean(data);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 19008: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 19009: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 19010: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // Codes 20001 to 20009 each read and drop one holder.
            case 20001: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 20002: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 20003: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 20004: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 20005: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 20006: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 20007: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 20008: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 20009: {
                ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // A Status is read alone here and in 25004, then dropped. Only 25003 forwards a
            // Status.
            case 20012: {
                ParcelUtils.readParcelable(data, Status.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 20019: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 20020: {
                data.readInt();
                ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 23001: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 23002: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 23003: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 23004: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 23005: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // A lone boolean, read and dropped.
            case 24002: {
                ParcelUtils.readBoolean(data);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 25002: {
                data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // The Status is read first and the message String second, matching the parameter order
            // of onStatusWithMessage.
            case 25003: {
                Status status = ParcelUtils.readParcelable(data, Status.CREATOR);
                String message = data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                onStatusWithMessage(status, message);
                break;
            }
            case 25004: {
                ParcelUtils.readParcelable(data, Status.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // The highest listed code: an int followed by a ResultInfo parcelable, both dropped.
            case 25005: {
                data.readInt();
                ParcelUtils.readParcelable(data, ResultInfo.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // Unlisted codes return false at once and skip writeNoException, so reply is left
            // untouched.
            default:
                return false;
        }
        // Every listed case reaches this point after its break. writeNoException puts the
        // no-exception header into reply, and no other data is written, because no callback
        // returns a value.
        reply.writeNoException();
        return true;
    }
}
