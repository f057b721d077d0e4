/*
 * Shows a prompt asking the user to bind a phone number to the account. The layout and view ids
 * are looked up by name through Utils. The tip text depends on whether the stored account is a QQ
 * user: QQ users get an HTML-formatted tip and the second tip is shown, while others get a plain
 * prompt and the second tip is hidden. Tapping the bind control posts a CloseEvent on the default
 * EventBus, then opens FloatingActivity with type "bindPhone".
 */
package com.elnezo.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnezo.account.floating.FloatingActivity;
import com.elnezo.account.model.Account;
import com.elnezo.account.model.event.CloseEvent;
import com.elnezo.util.Utils;

import de.greenrobot.event.EventBus;

public class BingTelFragment extends BaseFragment {

	private TextView tv_goto_bind;
	private TextView tvTip1;
	private TextView tvTip2;

	public static BingTelFragment newInstance() {
		BingTelFragment fragment = new BingTelFragment();
		// The fragment is given an empty Bundle, so it carries no arguments.
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(Utils.getLayout(getActivity().getApplicationContext(), "fragment_qqlogin_bindphone"),
				container, false);
		// Views can only be found once the layout is inflated, so initView runs here, before the
		// view is returned.
		initView(view);
		return view;
	}

	private void initView(View view) {
		tv_goto_bind = (TextView) view.findViewById(Utils.getId(getActivity().getApplicationContext(), "tv_goto_bind"));
		tvTip1 = (TextView) view.findViewById(Utils.getId(getActivity().getApplicationContext(), "bindphone_tip1"));
		tvTip2 = (TextView) view.findViewById(Utils.getId(getActivity().getApplicationContext(), "bindphone_tip2"));
		tv_goto_bind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The CloseEvent is posted before the new activity starts, so subscribers can
				// close their screens first.
				EventBus.getDefault().post(new CloseEvent());
				Intent intent = new Intent(getActivity(), FloatingActivity.class);
				intent.putExtra("type", "bindPhone");
				startActivity(intent);

			}
		});

		if (Account.getExistedInstance().isQQUser(getActivity().getApplicationContext())) {
			// Utils.getString gives a resource id. Here the text is fetched and parsed as HTML,
			// while the other branch passes the id straight to setText.
			tvTip1.setText(Html.fromHtml(getString(Utils.getString(getActivity().getApplicationContext(), "qqlogin_bindphone_tip"))));
			tvTip2.setVisibility(View.VISIBLE);
		} else {
			tvTip1.setText(Utils.getString(getActivity().getApplicationContext(), "please_goto_bind_tel"));
			tvTip2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

}
