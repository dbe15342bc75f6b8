/*
 * Contract for fetching one page of work orders. GDListServiceImp implements it with service code
 * L001 and puts each parameter into the request's recordInfo.
 */
package com.renterix.qzm.servier;

import com.renterix.qzm.common.UltraApplication;
import com.renterix.qzm.model.ListModel;

public interface GDListService {

	/**
	 * One page of work orders. isWait: 1 to-do, 2 pending acceptance, 0 done, 4 all. Throws when
	 * the server can't be reached or refuses the call.
	 */
	ListModel getWaitList(UltraApplication ultraApplication, int isWait, int pageNum,
			int pageSize, String category, String queryCondition, String searchV, String fwtype)
			throws Exception;
}
