package vn.belretro.app360.sdk;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import vn.belretro.app360.sdk.callback.App360Callback;
import vn.belretro.app360.sdk.scopedid.data.UpdateUrl;

/**
 * Adapts a Retrofit callback to the App360Callback passed to getUpdateUrl.
 */
final class UpdateUrlCallback implements Callback {

    final App360Callback callback;

    UpdateUrlCallback(App360Callback callback) {
        this.callback = callback;
    }

    public void handleUpdateUrl(UpdateUrl updateUrl, Response response) {
        callback.onSuccess(updateUrl);
    }

    @Override
    public void failure(RetrofitError error) {
        callback.onFailure(error);
    }

    @Override
    public void success(Object object, Response response) {
        handleUpdateUrl((UpdateUrl) object, response);
    }
}
