/*
 * Looks up the configuration rows for a pkg and takes the entity name from the first row. DaoUtil
 * then turns the condition into a where fragment plus named parameters, which a row query and a
 * count query both use.
 */
package cn.dravatro.core.base.dao;

import cn.dravatro.core.base.condition.BaseCondition;
import cn.dravatro.core.base.condition.QueryCondition;
import cn.dravatro.core.base.tableConf.bean.TableConf;
import cn.dravatro.core.result.Result;
import cn.dravatro.core.util.ArrayUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 动态查询：按 pkg 在表数据配置(sys_table_conf)中取得实体名与字段配置，拼接条件后查询
 */
@Repository
public class CommonRepository {

    @PersistenceContext
    private EntityManager entityManager;

    /**
     * 动态查询，BaseCondition 给出页码与每页条数时只返回该页数据
     *
     * @param condition 查询条件
     * @param pkg       表数据配置中的 pkg（实体类包路径或表名）
     * @return 数据列表、总条数与总页数
     */
    public Result query(QueryCondition condition, String pkg) {
        List<TableConf> confs = entityManager.createQuery("from TableConf where pkg = :pkg", TableConf.class)
                .setParameter("pkg", pkg)
                .getResultList();
        // An unknown pkg gives an empty list, count 0 and totalPage 0.
        if (ArrayUtil.isEmpty(confs)) {
            return Result.querySuccess(new ArrayList<>(), 0, 0);
        }
        Map<String, Object> params = new HashMap<>();
        // The always-true "1 = 1" lets every DaoUtil fragment start with " and"; the call also
        // fills params.
        String where = " where 1 = 1" + DaoUtil.setExternalCondition(condition, confs, params);
        String entityName = confs.get(0).getEntityName();
        Query query = entityManager.createQuery("from " + entityName + where + " order by id");
        Query countQuery = entityManager.createQuery("select count(*) from " + entityName + where);
        // Both queries use the same fragment, so each parameter is bound on both.
        params.forEach((name, value) -> {
            query.setParameter(name, value);
            countQuery.setParameter(name, value);
        });
        long count = (Long) countQuery.getSingleResult();
        // Without paging there is one page when anything matched, else zero.
        int totalPage = count > 0 ? 1 : 0;
        BaseCondition baseCondition = condition.getBaseCondition();
        if (baseCondition != null && baseCondition.getPage() != null && baseCondition.getPageSize() != null) {
            int pageSize = baseCondition.getPageSize();
            query.setFirstResult((baseCondition.getPage() - 1) * pageSize).setMaxResults(pageSize);
            // This runs only when page and pageSize are both set. Ceiling division: 3 rows with
            // pageSize 2 gives (3 + 1) / 2 = 2 pages, and page 2 starts at offset 2.
            totalPage = (int) ((count + pageSize - 1) / pageSize);
        }
        return Result.querySuccess(query.getResultList(), count, totalPage);
    }
}
