package viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talralix.pickit.network.retrofit2.model.CommunityMemberModel;
import com.talralix.pickit.network.retrofit2.model.CommunityModel;

import java.util.ArrayList;

import api.ApiClient;
import api.CommunityApi;
import api.ErrorHandler;

import app.network.response.CommunityResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds one community and its member list for the detail screen. The caller sets context and
 * communityId before the first loadCommunity().
 */
public class CommunityViewModel extends ViewModel {

    public Context context;
    public int communityId;

    private final MutableLiveData<CommunityModel> community = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<CommunityMemberModel>> memberList = new MutableLiveData<>();

    private final CommunityApi communityApi = ApiClient.getClient().create(CommunityApi.class);

    public LiveData<CommunityModel> getCommunity() {
        return community;
    }

    public LiveData<ArrayList<CommunityMemberModel>> getMemberList() {
        return memberList;
    }

    /**
     * Fetches the community. The members are set before the community, because observers of the
     * community read the member list when it changes. A failed load sets the current community
     * again, so observers still learn that the load has ended.
     */
    public void loadCommunity() {
        communityApi.doGetCommunity(communityId).enqueue(new Callback<CommunityResponse>() {
            @Override
            public void onResponse(Call<CommunityResponse> call, Response<CommunityResponse> response) {
                if (ErrorHandler.handleErrorBody(context, response.errorBody(), response.code())
                        || response.body() == null) {
                    community.setValue(community.getValue());
                    return;
                }
                memberList.setValue(response.body().getMembers());
                community.setValue(response.body().getCommunity());
            }

            @Override
            public void onFailure(Call<CommunityResponse> call, Throwable t) {
                ErrorHandler.handleThrowableError(context, t);
                community.setValue(community.getValue());
            }
        });
    }
}
