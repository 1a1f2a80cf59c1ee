/*
 * Declares the seventeen callbacks that GamesCallbacksStub invokes after it unpacks a binder
 * transaction. Each method is reached from exactly one transaction code, and its arguments arrive
 * already read from the parcel in the order the stub reads them.
 */
package games.callbacks;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

import entity.EntityParcel;

public interface GamesCallbacks extends IInterface {
    
    void onDataLoaded(DataHolder dataholder);
    
    void onDataUpdated(DataHolder dataholder);
    
    void onListLoaded(DataHolder dataholder);
    
    void onDataChanged(DataHolder dataholder);
    
    /**
     * Has the same int and String signature as onNamedResult. The stub calls this one for code
     * 12012 and onNamedResult for code 5003.
     */
    void onTextResult(int code, String text);
    
    void onStatusWithMessage(Status status, String message);
    
    void onTwoDataLoaded(DataHolder dataholder, DataHolder dataholder2);
    
    void onDataRemoved(DataHolder dataholder);
    
    void onDataDeleted(DataHolder dataholder);
    
    void onDataRefreshed(DataHolder dataholder);
    
    void onMultiDataLoaded(DataHolder dataholder, String text, EntityParcel first, EntityParcel second, EntityParcel third);
    
    void onDataWithAttribution(DataHolder dataholder, EntityParcel entity);
    
    void onReset();
    
    void onDataSynced(DataHolder dataholder);
    
    void onDataCleared(DataHolder dataholder);
    
    void onDataSaved(DataHolder dataholder);
    
    void onNamedResult(int code, String text);
    
}
