/*
 * Settings tab. It shows the configured user name, three on/off switches, and rows for logout,
 * about, clearing the cache and exiting the app. The vibrate switch is forwarded to
 * VibratorManager and the sound switch to the static MainActivity.soundSwitch. Logout, clearing
 * the cache and exiting each open a ConfirmDialog: the left callback performs the action and the
 * right one only dismisses the dialog.
 */
package com.renterix.qzm.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renterix.hz.R;
import com.renterix.qzm.activity.AboutActivity;
import com.renterix.qzm.activity.LoginActivity;
import com.renterix.qzm.activity.MainActivity;
import com.renterix.qzm.common.UltraApplication;
import com.renterix.qzm.manager.VibratorManager;
import com.renterix.qzm.utils.DataCleanManager;
import com.renterix.qzm.widget.SlipSwitch;
import com.renterix.qzm.widget.UltraDialog;

/**
 * 设置Fragment
 */
public class SetupFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private LinearLayout logout, about, cache;
	private SlipSwitch pushSlipSwitch, vibrateSlipSwitch, soundSlipSwitch;
	private TextView username;
	private static final String TAG="SetupFragment";
	
	int dialogid = 0;

	/**
	 * 根据参数配置图片，和文字Resource
	 */
	public void setTabFaceModel() {
		// Supplies the tab icon, label text and fragment id to the base class.
		super.setTabFaceModel(R.drawable.xml_tab_icon_setup, R.string.setup,
				R.id.setupFragmentId,5);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public SetupFragment() {
		setTabFaceModel();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application instance is fetched here because initView, called from onCreateView,
		// reads the user name from its config.
		ultraApplication = UltraApplication.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and wired only once; later calls return the cached view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_more, null);
			initView();
		}
		// A cached view may still sit in an old container, and a View can have only one parent, so
		// it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {
		username = (TextView) rootView.findViewById(R.id.username);
		username.setText(ultraApplication.getConfig().getUserName());
		logout = (LinearLayout) rootView.findViewById(R.id.logout);
		about = (LinearLayout) rootView.findViewById(R.id.about);
		cache = (LinearLayout) rootView.findViewById(R.id.cache);
		initSlipSwitchs();
		logout.setOnClickListener(this);
		about.setOnClickListener(this);
		cache.setOnClickListener(this);
		Button exit_system = (Button) rootView.findViewById(R.id.exit_system);
		exit_system.setOnClickListener(this);
	}

	private void initSlipSwitchs() {
		pushSlipSwitch = (SlipSwitch) rootView.findViewById(R.id.switch1);
		// All three switches are shown as on whenever the view is built, whatever setting was
		// chosen before.
		pushSlipSwitch.setSwitchOn(true);
		vibrateSlipSwitch = (SlipSwitch) rootView.findViewById(R.id.switch2);
		soundSlipSwitch = (SlipSwitch) rootView.findViewById(R.id.switch3);
		vibrateSlipSwitch.setSwitchOn(true);
		soundSlipSwitch.setSwitchOn(true);
		vibrateSlipSwitch.setOnSwitchListener(new SlipSwitch.OnSwitchListener() {
			public void onSwitched(boolean isSwitchOn) {
				// Each toggle of the vibrate switch is passed straight to VibratorManager.
				VibratorManager.setVibratorSwitch(isSwitchOn);
			}
		});
		soundSlipSwitch.setOnSwitchListener(new SlipSwitch.OnSwitchListener() {
			public void onSwitched(final boolean isSwitchOn) {
				// The sound setting is kept in a static field on MainActivity.
				MainActivity.soundSwitch=isSwitchOn;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked row; initView registers this listener on all four
		// clickable views.
		switch (v.getId()) {
		case R.id.logout:
			UltraDialog.ConfirmDialog dialog = new UltraDialog.ConfirmDialog(this.getActivity(), "提示",
					getString(R.string.logout_str),
					new UltraDialog.OnCustomDialogListener() {
						public void leftCallback(Dialog dialog) {
							// Confirming logout opens LoginActivity and then finishes the host
							// activity.
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(intent);
							getActivity().finish();
						}

						public void rightCallback(Dialog dialog) {
							dialog.dismiss();
						}

					});
			dialog.show();
			break;
		case R.id.about:
			Intent intent = new Intent(getActivity(), AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.cache:
			UltraDialog.ConfirmDialog dialog2 = new UltraDialog.ConfirmDialog(this.getActivity(), "提示",
					getString(R.string.cache_str),
					new UltraDialog.OnCustomDialogListener() {
						public void leftCallback(Dialog dialog) {
							// Confirming clears the app's internal cache, then closes the dialog
							// and shows a success toast.
							DataCleanManager
									.cleanInternalCache(getActivity());
							dialog.dismiss();
							Toast.makeText(ultraApplication, "清除缓存成功~",
									Toast.LENGTH_SHORT).show();
						}

						public void rightCallback(Dialog dialog) {
							dialog.dismiss();
						}

					});
			dialog2.show();
			break;
		case R.id.exit_system:
			UltraDialog.ConfirmDialog dialog1 = new UltraDialog.ConfirmDialog(this.getActivity(), "提示",
					getString(R.string.exit_str), new UltraDialog.OnCustomDialogListener() {
						public void leftCallback(Dialog dialog) {
							// Confirming exit calls AppExit on the application instance.
							ultraApplication.AppExit();
						}

						public void rightCallback(Dialog dialog) {
							dialog.dismiss();
						}

					});
			dialog1.show();
			break;
		default:
			break;
		}
	}

}
