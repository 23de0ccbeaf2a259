package com.meldazo.mylivechat.data.database;

import android.content.Context;

import com.meldazo.mylivechat.data.entities.DaoMaster;
import com.meldazo.mylivechat.data.entities.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Static access to the local greenDAO store. Callers hold MyLiveChat.dbManager.dbSynchObject.
 * Property and value arrays are parallel and ANDed; a null value matches a NULL column. order 1 is
 * descending, anything else ascending; a limit <= 0 means no limit.
 */
public class DaoCore {

    private static DaoSession daoSession;

    public static void init(Context context) {
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(context, "mylivechat-db").getWritableDb()).newSession();
    }

    // -- Writing

    /** Inserts the (blank) entity so that it gets its id, and returns the same object. */
    public static <T> T createEntity(T entity) {
        daoSession.insert(entity);
        return entity;
    }

    /** Updates the row of the entity, or inserts it when it has no id yet. */
    public static <T> void updateEntity(T entity) {
        ((AbstractDao<T, ?>) daoSession.getDao(entity.getClass())).save(entity);
    }

    // -- Reading

    public static <T> T fetchEntityWithProperty(Class<T> c, Property property, Object value) {
        return fetchEntityWithProperties(c, new Property[]{property}, new Object[]{value});
    }

    public static <T> T fetchEntityWithProperties(Class<T> c, Property[] properties, Object[] values) {
        return first(query(c, properties, values));
    }

    public static <T> List<T> fetchEntitiesWithProperty(Class<T> c, Property property, Object value) {
        return fetchEntitiesWithProperties(c, new Property[]{property}, new Object[]{value});
    }

    public static <T> List<T> fetchEntitiesWithProperties(Class<T> c, Property[] properties, Object[] values) {
        return query(c, properties, values).list();
    }

    public static <T> List<T> fetchAllEntities(Class<T> c) {
        return daoSession.loadAll(c);
    }

    /** The matching row with the highest value of property, or null. */
    public static <T> T fetchMaxValueOfType(Class<T> c, Property property, Property[] properties, Object[] values) {
        return first(query(c, properties, values).orderDesc(property));
    }

    /** The matching row with the lowest value of property, or null. */
    public static <T> T fetchMinValueOfType(Class<T> c, Property property, Property[] properties, Object[] values) {
        return first(query(c, properties, values).orderAsc(property));
    }

    public static <T> List<T> fetchEntitiesWithPropertiesAndOrder(Class<T> c, Property orderBy, int order, Property[] properties, Object[] values) {
        return order(query(c, properties, values), orderBy, order, 0).list();
    }

    /** Equal to values, strictly greater than greaterValues and strictly lower than lowerValues. */
    public static <T> List<T> fetchEntitiesWithPropertiesEqGrLsWithOrderAndLimit(Class<T> c, Property orderBy, int order,
                                                                                 Property[] properties, Object[] values,
                                                                                 Property[] greaterProperties, Object[] greaterValues,
                                                                                 Property[] lowerProperties, Object[] lowerValues, int limit) {
        QueryBuilder<T> qb = query(c, properties, values);
        for (int i = 0; i < greaterProperties.length; i++) qb.where(greaterProperties[i].gt(greaterValues[i]));
        for (int i = 0; i < lowerProperties.length; i++) qb.where(lowerProperties[i].lt(lowerValues[i]));
        return order(qb, orderBy, order, limit).list();
    }

    /** Equal to values and different from notEqualValues (a NULL column is never different). */
    public static <T> List<T> fetchEntitiesWithPropertiesEqNWithOrderAndLimit(Class<T> c, Property orderBy, int order,
                                                                              Property[] properties, Object[] values,
                                                                              Property[] notEqualProperties, Object[] notEqualValues, int limit) {
        QueryBuilder<T> qb = query(c, properties, values);
        for (int i = 0; i < notEqualProperties.length; i++) {
            qb.where(notEqualValues[i] == null ? notEqualProperties[i].isNotNull() : notEqualProperties[i].notEq(notEqualValues[i]));
        }
        return order(qb, orderBy, order, limit).list();
    }

    /** Rows whose likeProperty contains keyword, ordered by likeProperty. The columns hold lower-case text. */
    public static <T> List<T> fetchEntitiesWithPropertyAndLikeOrderLimit(Class<T> c, Property[] properties, Object[] values,
                                                                         Property likeProperty, String keyword) {
        QueryBuilder<T> qb = query(c, properties, values);
        qb.where(likeProperty.like("%" + keyword.toLowerCase() + "%"));
        return qb.orderAsc(likeProperty).list();
    }

    // -- Helpers

    private static <T> QueryBuilder<T> query(Class<T> c, Property[] properties, Object[] values) {
        QueryBuilder<T> qb = daoSession.queryBuilder(c);
        for (int i = 0; i < properties.length; i++) {
            qb.where(values[i] == null ? properties[i].isNull() : properties[i].eq(values[i]));
        }
        return qb;
    }

    private static <T> QueryBuilder<T> order(QueryBuilder<T> qb, Property orderBy, int order, int limit) {
        if (order == 1) qb.orderDesc(orderBy);
        else qb.orderAsc(orderBy);
        if (limit > 0) qb.limit(limit);
        return qb;
    }

    private static <T> T first(QueryBuilder<T> qb) {
        List<T> list = qb.limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }
}
