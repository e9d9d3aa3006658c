/*
 * Loads the account's devices from the server into mDevices and shows each one as a row with its
 * model name and a delete button. The list is fetched when the view is set up, using the uid and
 * token of SdkManager's current user. A delete calls the server with the device's ndid and, only
 * on success, drops that device from mDevices and redraws. The inner adapter reads mDevices
 * directly, so each change to the list is followed by notifyDataSetChanged.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_lib.bean.DeviceList;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices the account is logged in on, each of which can be removed.
 */
public class FragmentDevicesManager extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_nav_bar_devices", type = "id")
    SdkHeadTitleView mTitleView;
    @ViewMapping(str_ID = "global_recycle_devices", type = "id")
    RecyclerView mDevicesView;

    /**
     * Shared by the adapter and both server callbacks. It starts empty, so no rows show until the
     * first load succeeds.
     */
    private final List<DeviceList.Device> mDevices = new ArrayList<>();

    @Override
    protected String getLayoutId() {
        return "global_fragment_devices_manager";
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onInitView() {
        RecordReporter.reportOpenDeviceView(mActivity);
        refreshViewForLanguageChanged(mActivity);
        showNavBack(mTitleView);
        mDevicesView.setLayoutManager(new LinearLayoutManager(mActivity));
        mDevicesView.setAdapter(new DeviceAdapter());
        // The adapter is set before the load starts, so the success callback can call getAdapter
        // without a null check.
        loadDevices();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        mTitleView.setTitleText(AppConfig.getString(context, "global_lib_center_device_manager"));
    }

    private void loadDevices() {
        UserInfo user = SdkManager.getInstance().getUserInfo();
        ApiServiceManager.getDevices(mActivity, user.getUid(), user.getToken(), new PageObserver<DeviceList>() {
            @Override
            protected void onSuccess(DeviceList deviceList) {
                // The list is replaced, not merged: a reply with three devices after an earlier
                // load of two leaves three rows.
                mDevices.clear();
                mDevices.addAll(deviceList.getDevices());
                mDevicesView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    private void deleteDevice(final DeviceList.Device device) {
        UserInfo user = SdkManager.getInstance().getUserInfo();
        // Arguments go in the order token, the device's ndid, uid.
        ApiServiceManager.deleteDevice(mActivity, user.getToken(), device.getNdid(), user.getUid(), new PageObserver<Object>() {
            @Override
            protected void onSuccess(Object result) {
                // Removes the Device object captured when its row was bound, then redraws every
                // row.
                mDevices.remove(device);
                mDevicesView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    private class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(mActivity).inflate(AppConfig.getLayoutResId(mActivity, "global_item_device"), parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made; the
            // row's views are looked up in onBindViewHolder instead of being held.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Rows are reused for other positions, so the name, delete label and click listener
            // are all set again on each bind.
            final DeviceList.Device device = mDevices.get(position);
            ((TextView) holder.itemView.findViewById(AppConfig.getViewId(mActivity, "global_tv_device_name"))).setText(device.getModel());
            TextView delete = holder.itemView.findViewById(AppConfig.getViewId(mActivity, "global_btn_device_delete"));
            delete.setText(AppConfig.getString(mActivity, "global_lib_delete"));
            delete.setOnClickListener(view -> deleteDevice(device));
        }

        @Override
        public int getItemCount() {
            // Zero devices gives zero rows.
            return mDevices.size();
        }
    }
}
