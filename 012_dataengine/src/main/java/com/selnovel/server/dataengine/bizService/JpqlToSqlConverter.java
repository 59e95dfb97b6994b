/*
 * Loads a list of query records from the injected repository and passes each one back to its
 * update method, printing any failure instead of throwing it.
 */
package com.selnovel.server.dataengine.bizService;

import com.spartan.server.interfaces.ArtQueryInterface;
import com.spartan.server.interfaces.ArtQueryRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class JpqlToSqlConverter {
	@Autowired
	ArtQueryRepository queryRepository;

	
	public void init(){
		try {
			List<ArtQueryInterface> lst = queryRepository.findSqlFromJPQL();
			for(ArtQueryInterface artQuery: lst){
				// The per-item catch keeps one failing record from stopping the loop, so the
				// remaining records are still updated.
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
