/*
 * Runs greenDAO's long-key DAO tests on BTSmartDao; createEntity sets only the key and leaves
 * every other column null.
 */
package de.alvifen.btsmart;

import de.greenrobot.dao.test.AbstractDaoTestLongPk;

public class BTSmartTest extends AbstractDaoTestLongPk<BTSmartDao, BTSmart> {
	
	public BTSmartTest() {
		super(BTSmartDao.class);
	}

	@Override
	protected BTSmart createEntity(Long key) {
		BTSmart entity = new BTSmart();
		entity.setId(key);
        return entity;
	}

}
