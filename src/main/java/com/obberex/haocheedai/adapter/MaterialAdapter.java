/*
 * Shows customer material rows in one of two layouts: a text-only row when the bean carries a _ZS
 * message, otherwise a row with icon, title and content. getView picks the layout per bean, builds
 * the matching holder subclass and calls its bind, which first runs the shared group-header logic
 * in MaterialBaseHolder and then fills that layout's own fields. Each call inflates a fresh view,
 * so rows of the two layouts never exchange holders.
 */
package com.obberex.haocheedai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.haocheedai.R;
import com.obberex.haocheedai.common.AppState;
import com.obberex.haocheedai.common.Config;
import com.obberex.haocheedai.httpBean.CustomerMaterialBean;
import com.obberex.haocheedai.view.image.ImageUtils;

import java.util.List;

/**
 * 客户材料数据适配器
 *
 */
public final class MaterialAdapter extends BaseAdapter {
	/**
	 * May be null, in which case getCount reports 0.
	 */
	private List<CustomerMaterialBean> beans;

	private Context context;

	public MaterialAdapter(Context context, List<CustomerMaterialBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		return this.beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("DefaultLocale")
	public View getView(int position, View convertView, ViewGroup parent) {

		CustomerMaterialBean bean = this.beans.get(position);
		String message = bean.get_ZS();
		// Any non-empty _ZS selects the text layout; null or an empty string selects the icon
		// layout.
		boolean onlyMessage = false;
		if (message != null && !message.equals("")) {
			onlyMessage = true;
		}
		MaterialTextHolder textHolder = null;
		MaterialIconHolder iconHolder = null;
		// The convertView argument is replaced by a new inflation on every call, so a holder built
		// for the other layout is never read back.
		if (onlyMessage) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_only_material, null);
			textHolder = new MaterialTextHolder(convertView);
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_listitem_material, null);
			iconHolder = new MaterialIconHolder(convertView);
		}

		if (onlyMessage) {
			textHolder.bind(bean, position);
		} else {
			iconHolder.bind(bean, position);
		}

		return convertView;
	}

	/**
	 * Looks up views both layouts share, so each layout must contain v_material_top with
	 * tv_material_precent inside it, and view_head.
	 */
	class MaterialBaseHolder {
		View topView;
		TextView percent;
		View headView;

		MaterialBaseHolder(View convertView) {

			topView = convertView.findViewById(R.id.v_material_top);
			percent = (TextView) topView.findViewById(R.id.tv_material_precent);
			headView = convertView.findViewById(R.id.view_head);

		}

		protected void bind(CustomerMaterialBean bean, int position) {
			// Group beans show the top bar with a percent text and other beans hide it. Example:
			// groupType 1 gives red text ">" followed by AppState.pendingData, and any other type
			// gives blue "<" followed by the same value.
			if (bean.isGroup()) {
				topView.setVisibility(View.VISIBLE);
				int groupType = bean.getGroupType();
				int color = Color.BLUE;
				switch (bean.getGroupType()) {
					case 1:
						color = Color.RED;
					default:
						break;
				}
				percent.setTextColor(color);
				String sign = groupType == 1 ? ">" : "<";
				percent.setText(sign + AppState.pendingData);

			} else {
				topView.setVisibility(View.GONE);
			}
			// The head view is hidden on every row, group or not.
			headView.setVisibility(View.GONE);
		}
	}

	final class MaterialIconHolder extends MaterialBaseHolder {
		private ImageView icon;
		private TextView title;
		private TextView content;

		public MaterialIconHolder(View convertView) {
			super(convertView);
			icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			title = (TextView) convertView.findViewById(R.id.tv_title);
			content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(this);

		}

		@Override
		protected void bind(CustomerMaterialBean bean, int position) {
			super.bind(bean, position);
			// Title comes from _MN and content from _RE; the icon URL is always
			// Config.domainWithSlash followed by _IU.
			title.setText(bean.get_MN());
			content.setText(bean.get_RE());

			ImageUtils.loadImage(icon, Config.domainWithSlash + bean.get_IU());
		}
	}

	final class MaterialTextHolder extends MaterialBaseHolder {

		TextView content;

		MaterialTextHolder(View convertView) {
			super(convertView);

			content = (TextView) convertView.findViewById(R.id.tv_material_content);

			convertView.setTag(this);

		}

		@Override
		protected void bind(CustomerMaterialBean bean, int position) {
			super.bind(bean, position);

			// The text row shows the same _ZS message that chose its layout.
			content.setText(bean.get_ZS());

		}
	}
}
