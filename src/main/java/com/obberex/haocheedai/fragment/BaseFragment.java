/*
 * Shows or hides a distributor banner in the host activity and reports this fragment's start and
 * stop to the monitoring agent's ApplicationStateMonitor. onActivityCreated looks up the banner
 * pane, logo and name views in the activity's layout. It then reads the user's status and
 * distributor details from PreferenceStore to fill them. Subclasses call super.onActivityCreated
 * before their own setup, so these fields are assigned by the time their code runs.
 */
package com.obberex.haocheedai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.obberex.haocheedai.R;
import com.obberex.haocheedai.activity.BaseActivity;
import com.obberex.haocheedai.common.Config;
import com.obberex.haocheedai.common.PreferenceStore;
import com.obberex.haocheedai.view.image.ImageUtils;

@Instrumented
public class BaseFragment extends Fragment implements TraceFieldInterface {
	/**
	 * Found in the activity's layout by id. Null when that layout has no such view.
	 */
	protected LinearLayout distributorPane;
	protected ImageView distributorImage;
	protected TextView distributorName;

	// Required by TraceFieldInterface
	@Override
	public void _nr_setTrace(Trace trace) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up through the activity, so the search covers the whole activity hierarchy. The
		// banner logic below runs only when the pane is found.
		distributorPane = (LinearLayout) getActivity().findViewById(
				R.id.rl_distributors_pane);
		distributorImage = (ImageView) getActivity().findViewById(
				R.id.iv_distributor);
		distributorName = (TextView) getActivity().findViewById(
				R.id.tv_distributor);

		if (null != distributorPane) {
			// Requires the host activity to be a BaseActivity, which supplies the advanced-user
			// check.
			BaseActivity activity = (BaseActivity) getActivity();
			if (activity.isAdvanceUser()) {
				distributorPane.setVisibility(View.VISIBLE);
				//加载真实经销商名称
				distributorName.setText(PreferenceStore.getInstance(
						getActivity()).getDistributor());
                // The logo is loaded only for use types 5 and 7. Other advanced users see the name
                // without a logo.
                if(PreferenceStore.getInstance(activity).getUseType() == 5 ||
                        PreferenceStore.getInstance(activity).getUseType() == 7)
                {
                    String logoUrl = PreferenceStore.getInstance(getActivity())
                            .getDistributorLogo();
                    // A null or empty stored logo leaves the image view untouched.
                    if (!TextUtils.isEmpty(logoUrl)) {
                        // Values starting with "http" (including "https") are used as full URLs.
                        // Anything else is treated as a path: for example "/logo.png" becomes
                        // Config.domain + "/logo.png".
                        if (logoUrl.startsWith("http")) {
                            ImageUtils
                                    .loadImage(distributorImage, logoUrl);
                        } else {
                            String url = Config.domain + logoUrl;
                            ImageUtils.loadImage(distributorImage, url);
                        }
                    }
                }

			} else {
				distributorPane.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStopped in onStop. Both calls must stay symmetric so the monitor's
		// started/stopped tracking stays balanced.
		ApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	public void onStop() {
		super.onStop();
		ApplicationStateMonitor.getInstance().activityStopped();
	}
}
