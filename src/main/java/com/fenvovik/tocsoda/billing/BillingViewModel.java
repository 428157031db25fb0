/*
 * Schedules one-off BillingWorker jobs through WorkManager and exposes their state as LiveData.
 * The constructor gets the WorkManager singleton from the application, subscribes to every job
 * tagged TAG_BILLING, and prunes finished work. startBillingWork cancels the unique chain named
 * billing_manipulation_work and prunes again. It then packs its three strings into WorkManager
 * Data and enqueues a new request under that same unique name. Observers of getWorkInfos see the
 * new job through the shared tag.
 */
package com.fenvovik.tocsoda.billing;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.fenvovik.tocsoda.network.data.BillingWorker;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.List;
import java.util.Map;

public final class BillingViewModel extends ViewModel {
    private final WorkManager workManager;
    private final LiveData<List<WorkInfo>> workInfos;

    public final void cancelBillingWork() {
        workManager.cancelUniqueWork("billing_manipulation_work");
    }

    public final void startBillingWork(String responseToken, String inkMemNo, String code) {
        // Stops any queued or running job with the same unique name before a new one is added, and
        // the prune that follows clears finished entries from WorkManager's database.
        cancelBillingWork();
        workManager.pruneWork();
        Map data = MapsKt.mapOf(
                TuplesKt.to("key_response_token", responseToken),
                TuplesKt.to("key_inkmem_no", inkMemNo),
                TuplesKt.to("key_code", code)
        );
        Data.Builder builder = new Data.Builder();
        builder.putAll(data);
        Data inputData = builder.build();
        WorkRequest.Builder req = new OneTimeWorkRequest.Builder(BillingWorker.class);
        // The constructor's LiveData query matches on this tag, so dropping it would hide this job
        // from getWorkInfos.
        req.addTag("TAG_BILLING");
        req.setInputData(inputData);
        OneTimeWorkRequest request = ((OneTimeWorkRequest.Builder) req).build();
        workManager.enqueueUniqueWork("billing_manipulation_work", ExistingWorkPolicy.APPEND, request);
    }

    public final LiveData<List<WorkInfo>> getWorkInfos() {
        return workInfos;
    }

    public BillingViewModel(Application application) {
        super();
        WorkManager instance = WorkManager.getInstance(application);
        workManager = instance;
        LiveData<List<WorkInfo>> liveData = workManager.getWorkInfosByTagLiveData("TAG_BILLING");
        workInfos = liveData;
        workManager.pruneWork();
    }
}
