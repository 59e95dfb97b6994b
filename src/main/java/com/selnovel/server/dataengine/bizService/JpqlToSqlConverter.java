/*
 * Fetches the query records that the repository's findSqlFromJPQL returns and asks the repository
 * to update each one. A failure on one record is printed and the loop moves on to the next.
 */
package com.selnovel.server.dataengine.bizService;

import com.selnovel.server.dataengine.repository.ArtQueryRepository;
import com.selnovel.shared.entity.query.ArtQuery;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class JpqlToSqlConverter {
	@Autowired
	ArtQueryRepository queryRepository;

	public void init() {

		try {
			List<ArtQuery> lst = queryRepository.findSqlFromJPQL();
			for (ArtQuery artQuery : lst) {
				try {
					queryRepository.updateSQLFromJPQL(artQuery);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
