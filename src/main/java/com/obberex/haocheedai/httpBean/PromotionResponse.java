/*
 * Carries proposals and public activities alongside the CommonBean status code, and flattens the
 * proposals into one list of data beans.
 */
package com.obberex.haocheedai.httpBean;

import java.util.ArrayList;
import java.util.List;

public class PromotionResponse extends CommonBean {

	private List<PromotionProposalBean> proposal; // 推荐方案提案数据
	private List<PromotionProposalActivitiesDataBean> publicActivity; // 公共营销活动

	public List<PromotionProposalBean> getProposal() {
		return proposal;
	}

	public List<PromotionProposalActivitiesDataBean> getPublicActivity() {
		return publicActivity;
	}

	public void setProposal(List<PromotionProposalBean> proposal) {
		this.proposal = proposal;
	}

	public void setPublicActivity(List<PromotionProposalActivitiesDataBean> publicActivity) {
		this.publicActivity = publicActivity;
	}

	// 转换tab需要的数据
	public List<PromotionProposalDataBean> getAllPromotionProposalDataBean() {
		// Walks each proposal's _BD in order and renames each item in place: a proposal _BN of "A"
		// with an item _TN of "B" gives "AB". The returned list holds those same objects, so a
		// second call yields "AAB". A null proposal or _BD throws NullPointerException, and a null
		// _BN gives the prefix "null".
		List<PromotionProposalDataBean> allData = new ArrayList<PromotionProposalDataBean>();
		PromotionProposalDataBean dataBean = null;
		for (int i = 0; i < proposal.size(); i++) {
			for (int j = 0; j < proposal.get(i).get_BD().size(); j++) {
				dataBean = proposal.get(i).get_BD().get(j);
				dataBean
						.set_TN(proposal.get(i).get_BN() + proposal.get(i).get_BD().get(j).get_TN());
				allData.add(dataBean);
			}

		}
		return allData;
	}
}
