package com.linecorp.lgcore.api;

import android.content.Intent;

import com.linecorp.lgcore.Callback;
import com.linecorp.lgcore.listener.LGChannelAPIListener;
import com.linecorp.lgcore.model.LGAggregateRequest;
import com.linecorp.lgcore.model.LGGetFriendsRequestModel;
import com.linecorp.lgcore.model.LGInAppBillingModel;
import com.linecorp.lgcore.model.LGLanBoardModel;
import com.linecorp.lgcore.model.LGProductInfoModel;
import com.linecorp.lgcore.model.LGSendMessageModel;
import com.linecorp.lgcore.model.LGUserDefaultInfoModel;
import com.linecorp.lgcore.model.MergeData;

import java.util.List;

/*
 * LGCoreAPI
 * LGCore
 * The calls the game makes on LGCore.
 */
public interface LGCoreAPI {
	/**
	 * Pass every onActivityResult call here. Codes other than the purchase request code are
	 * ignored.
	 */
	void sendBillingResult(int requestCode, int resultCode, Intent data);

	void showNotice(boolean remoteCall);

	void getNotice(boolean remoteCall);

	/**
	 * Uses the current login's verify token, whereas getUserDefaultInfo sends the one in its
	 * request.
	 */
	void getAggregatedInfo(LGAggregateRequest request, Callback<MergeData> callback);

	void getUserDefaultInfo(LGUserDefaultInfoModel request, Callback<MergeData> callback);

	void showBoard(LGLanBoardModel board);

	void showBoardWithTermId(LGLanBoardModel board);

	void doInAppPurchase(LGInAppBillingModel billing);

	void getMyFriends(LGGetFriendsRequestModel request, LGChannelAPIListener listener);

	void getMyGameFriends(LGGetFriendsRequestModel request, LGChannelAPIListener listener);

	void sendMessage(LGSendMessageModel message, LGChannelAPIListener listener);

	/**
	 * The only blocking call here. The others answer through listeners or callbacks.
	 */
	List<LGProductInfoModel> getProductsInfo(List<String> productIds);
}
