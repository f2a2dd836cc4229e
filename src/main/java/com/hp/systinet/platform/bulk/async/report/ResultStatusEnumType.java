package com.hp.systinet.platform.bulk.async.report;

import com.hp.systinet.persistence.dao.hibernate.type.EnumUserType;

/**
 * The class for enum report status.
 *
 *
 */
public class ResultStatusEnumType extends EnumUserType<ResultStatus> {

    /**
     * Hibernate user type that persists ResultStatus values through the generic enum mapping.
     */
    public ResultStatusEnumType() {
        super(ResultStatus.class);
    }
}
