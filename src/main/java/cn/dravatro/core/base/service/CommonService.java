/*
 * Runs entity queries through CommonRepository and can assemble the rows into view objects with
 * related rows attached. The table to query comes from the condition entity's pkg property.
 * queryVO first queries the main rows. Then, for each voClassMap entry, it loads either parent
 * rows by the main rows' foreign ids or child rows whose foreign key points at the main ids, and
 * stores them through List setters found by reflection on the view class. getResultVO keeps one
 * view object per main id across all relations, so several relations fill the same object. Any
 * failure during assembly is reported as a ResultException with SERVER_COMMON_ERROR.
 */
package cn.dravatro.core.base.service;

import cn.dravatro.core.base.condition.BaseCondition;
import cn.dravatro.core.base.condition.QueryCondition;
import cn.dravatro.core.base.dao.CommonRepository;
import cn.dravatro.core.exception.ResultException;
import cn.dravatro.core.result.ResCode;
import cn.dravatro.core.result.Result;
import cn.dravatro.core.util.ArrayUtil;
import cn.dravatro.core.util.GenUtils;
import cn.dravatro.core.util.ObjectUtil;
import cn.dravatro.core.util.StrUtil;

import jakarta.annotation.Resource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class CommonService {

    @Resource
    private CommonRepository repository;


    public Result query(QueryCondition condition) {
        // query and queryVO both take the target from the entity's pkg property and hand it to the
        // repository with the condition unchanged.
        String pkg = (String) ObjectUtil.getPropertyValue(condition.getEntity(), "pkg");
        return repository.query(condition, pkg);
    }


    /**
     * 动态查询
     * example：
     * QueryCondition queryCondition = new QueryCondition();
     * Map<String, Object> conditionMap = new HashMap<>();
     *
     * @param queryCondition //封装主对象以及常规查询条件
     * @param mainClazzVO    //封装查询出的结果
     * @param voClassMap     (String为成员变量名_父母关系，Map为Map(表名 class名)，如果是父子关系，那么voClassMap中存在一对一关系，key是父，value是儿子
     *                       如果是子父关系，那么存在一对多关系，key是儿子，value是父母)例如：
     *                       Map<String, Map<String, Object>> conditionMap = new HashMap<>();
     *                       Map<String, Object> compCompTypeMap = new HashMap<>();
     *                       Map<String, Object> compCompTypeFatherMap = new HashMap<>();
     *                       compCompTypeMap.put("compCompType", SourceCompCompType.class);
     *                       compCompTypeMap.put("pkg_val", "source_comp_comp_type");
     *                       compCompTypeFatherMap.put("compCompTypeFather", source_comp_comp_type);
     *                       compCompTypeFatherMap.put("pkg_val", source_comp_comp_typeFather);
     *                       conditionMap.put("compCompType_son", compCompTypeMap);
     *                       conditionMap.put("compCompTypeFather_father", compCompTypeFatherMap);
     */
    public Result queryVO(QueryCondition queryCondition, Class mainClazzVO, Map<String, Object> voClassMap) {
        Result mainResult = null;
        List<Object> resultVOs = new ArrayList<>();
        String pkg = "";
        try {
            // 获取包名
            pkg = (String) ObjectUtil.getPropertyValue(queryCondition.getEntity(), "pkg");

            // 原始数据(直接查询queryCondition, 带分页)
            mainResult = repository.query(queryCondition, pkg);
            // 将它转成list
            List<?> resList = (List<?>) mainResult.getRoot();
            // An empty page is returned as the repository gave it, so its root is not converted to
            // view objects and no relation is queried.
            if (ArrayUtil.isEmpty(resList)) {
                return mainResult;
            }
            // 将它转成map(只取部分值)
            List<Map<String, Object>> mainMapList = ObjectUtil.toListMap(resList);

            // 主数据id
            List<Integer> mainPrimaries = new ArrayList<>();
            // Ids must be Integer in the row maps; any other type raises ClassCastException, which
            // ends as a ResultException.
            for (Map<String, Object> map : mainMapList) {
                Integer id = (Integer) map.get("id");
                mainPrimaries.add(id);
            }
            // 构建BaseCondition
            BaseCondition subCondition = new BaseCondition();

            // 如果未传入voClassMap，则只组装传入最终要传出的对象
            if (null == voClassMap || voClassMap.isEmpty()) {
                // Without relations, each row is copied by matching property names into a fresh
                // view object built from its no-arg constructor.
                for (Object o : resList) {
                    Object targetO = mainClazzVO.getDeclaredConstructor().newInstance();
                    BeanUtils.copyProperties(o, targetO);
                    resultVOs.add(targetO);
                }
                mainResult.setRoot(resultVOs);
                return mainResult;
            }

            // resultVOs is shared across entries: the first relation that runs adds one view
            // object per main row in row order, and later relations find it again by id and
            // overwrite it in place.
            for (Map.Entry<String, Object> entry : voClassMap.entrySet()) {
                /** 数据组装，举例，入参：queryCondition是sourceWeld查询的条件
                 *      数据：voclassMap里面有两个value，1.{compCompType, sourceCompCompType}，
                 *                                      2.{compCompTypeFather, sourceCompCompTypeFather}
                 *      现在要讲组装这两份数据
                 */
                String conditionPropertyKey = entry.getKey();

                // Only the text after the last underscore decides the branch:
                // "compCompTypeFather_father" gives "father", and any other ending, including a
                // key with no underscore, takes the child branch.
                String[] endingWordArr = conditionPropertyKey.split("_");
                // 获取线条最后父还是子
                String endingWord = endingWordArr[endingWordArr.length - 1];
                // 获取value， compCompType和sourceCompCompType对应的Map
                Map<String, Object> classMap = (Map<String, Object>) entry.getValue();

                // 说明关系中，主对象是子
                if (endingWord.equals("father")) {
                    // 将下面的方法拆出来，抽成一个方法，用于查询父母表数据，然后塞入主表的字段中
                    // 先获取 父对象key，就是获取妹妹表中指向父表的外键key，它是建议结束点的实体名 + id， 例compCompTypeId
                    String propertyKey = "";
                    // The relation's property name is the classMap key other than pkg_val; if
                    // there are several, the one iterated last is used.
                    for (Map.Entry<String, Object> subEntry : classMap.entrySet()) {
                        if (!"pkg_val".equals(subEntry.getKey())) {
                            propertyKey = subEntry.getKey();
                        }
                    }
                    // 获取中间表(就是主表)对父主键id的集合
                    List<Integer> ids = new ArrayList<>();
                    // E.g. property compCompType reads the foreign key compCompTypeId from each
                    // main row; null or empty values are skipped, and a non-numeric value throws
                    // NumberFormatException.
                    String keyName = propertyKey + "Id";
                    for (Map<String, Object> mainMap : mainMapList) {
                        if (null == mainMap.get(keyName) || "".equals(mainMap.get(keyName).toString())) {
                            continue;
                        }

                        Integer id = Integer.parseInt(mainMap.get(keyName).toString());
                        ids.add(id);
                    }

                    BaseCondition subBaseCondition = new BaseCondition();
                    // The collected parent ids become the id filter, so one repository query
                    // serves all main rows of this relation.
                    String idCondition = StrUtil.idList2Str(ids, false);
                    subBaseCondition.setId(idCondition);
                    QueryCondition subQueryCondition = new QueryCondition(subBaseCondition);

                    // 提取父对象数据
                    String subPkg = (String) classMap.get("pkg_val");
                    Result fatherResult = repository.query(subQueryCondition, subPkg);
                    List<?> fatherRoot = (List<?>) fatherResult.getRoot();
                    // With no parent rows this relation is skipped entirely and adds no view
                    // objects for the main rows.
                    if (ArrayUtil.isEmpty(fatherRoot)) {
                        continue;
                    }

                    // 进行赋值操作
                    for (int i = 0; i < mainMapList.size(); i++) {
                        // mainMapList and resList are both indexed by i, so this relies on
                        // toListMap keeping the size and order of resList.
                        Object primaryId = mainMapList.get(i).get("id");
                        // 获得结果视图对象
                        Map<String, Object> resMap = getResultVO(primaryId.toString(), mainClazzVO, resultVOs);
                        boolean exist = (boolean) resMap.get("exist");
                        int index = (int) resMap.get("index");
                        Object resultVO = resMap.get("resultVO");

                        // 根据"propertyKey" + "Id"得到对应父key，然后判断它是否有值，没有则不是本对象链上的属性值
                        String foreignId = mainMapList.get(i).get(keyName) != null ? mainMapList.get(i).get(keyName).toString() : null;
                        if (!StrUtil.isEmpty(foreignId)) {
                            List<Object> rootList = new ArrayList<>();
                            // 找到父对象，
                            for (Object root : fatherRoot) {
                                // Parents are matched by comparing getId() as strings against the
                                // foreign id, so 5 and "5" are equal; each parent class needs a
                                // public getId.
                                Method getMethod = root.getClass().getMethod("getId");
                                Object itemValue = getMethod.invoke(root);
                                String itemId = itemValue.toString();
                                if (foreignId.equals(itemId)) {
                                    // The setter must be named set plus the capitalized property
                                    // name and take a List; the single matched parent is wrapped
                                    // in a one-element list.
                                    Method setMethodCurr  = resultVO.getClass().getMethod("set" + StrUtil.upperCaseFirstName(propertyKey), List.class);
                                    rootList.add(root);
                                    // 将找到的父对象塞入主对象中
                                    setMethodCurr.invoke(resultVO, rootList);
                                    // 找到后结束内循环
                                    break;
                                }
                            }

                            // 将组装好的resultVO放入最终要传出的对象中
                            if (exist) {
                                // An object already seen is put back at its own index; otherwise
                                // the main row's properties are copied in and it is appended.
                                resultVOs.set(index, resultVO);
                            } else {
                                if (resultVO == null) {
                                    resultVO = mainClazzVO.getDeclaredConstructor().newInstance();
                                }
                                BeanUtils.copyProperties(resList.get(i), resultVO);
                                resultVOs.add(resultVO);
                            }
                        } else {
                            // 与父子关联对象无关
                            if (exist) {
                                // Rows without a foreign id still get a view object, so every main
                                // row appears in the result of this relation.
                                resultVOs.set(index, resultVO);
                            } else {
                                BeanUtils.copyProperties(resList.get(i), resultVO);
                                resultVOs.add(resultVO);
                            }
                        }
                    }

                } else { // 主对象是父，关系链两个属性，父儿子
                    String propertyKey = "";
                    // 查询子对象，查询用，添加入字段即为进列表的字段
                    String pkgVal = classMap.get("pkg_val") != null ? classMap.get("pkg_val").toString() : null;
                    for (Map.Entry<String, Object> subEntry : classMap.entrySet()) {
                        if ("pkg_val".equals(subEntry.getKey())) {
                            continue;
                        }
                        // 舍弃pkg_val，留下的才是字段名，但也只有一个
                        propertyKey = subEntry.getKey();
                    }

                    // 首先判断传入的pkg和pkgVal的主从关系，false则pkg为主【主表id为从表关键字】，反映出所需的关键字段，从属表名+id，反之则关键字从表id
                    String mainClassName = GenUtils.transformTableName(pkg, true);
                    // A different child table links by the main entity name plus Id, lowercased
                    // first, e.g. mainClassName + "Id"; the same table (pkg_val equal to pkg) is a
                    // tree linked by parentId. A missing pkg_val makes pkgVal.equals throw
                    // NullPointerException.
                    String foreignKey = null;
                    // 判断关系，决定是从map取还是默认“parentId”
                    if (!pkgVal.equals(pkg)) {
                        foreignKey = mainClassName + "Id";
                        foreignKey = GenUtils.lowerCaseFirstName(foreignKey);
                    } else {
                        foreignKey = "parentId";
                    }
                    // subCondition is created once before the loop, so each child relation
                    // overwrites its foreign key name and value before querying.
                    subCondition.setForeignKeyName(foreignKey);

                    // 得到主表id的字符串表达，如果有奇怪的情况可以传参兜底
                    String foreignIds = StrUtil.idList2Str(mainPrimaries, false);

                    subCondition.setForeignKeyValue(foreignIds);

                    QueryCondition subQueryCondition = new QueryCondition(subCondition);
                    Result subResult = repository.query(subQueryCondition, pkgVal);

                    // 提取子对象数据
                    List<?> subRoot = (List<?>) subResult.getRoot();
                    // No children for any main row skips this relation and leaves the list
                    // property unset.
                    if (ArrayUtil.isEmpty(subRoot)) {
                        continue;
                    }

                    // 通过反射进行赋值
                    // 大写首个字母
                    String upperName = StrUtil.upperCaseFirstName(propertyKey);
                    // Resolved once per relation on the view class; a missing public set method
                    // with a List parameter throws NoSuchMethodException, reported as a
                    // ResultException.
                    Method setMethod = mainClazzVO.getMethod("set" + upperName, List.class);

                    // 因为没有去取指定RestultVO的get方法，父子表具体的关联字段名还是得指定属性或者传入需要组装的字段名，可映射进去的字段都是确定的

                    // 进行赋值操作
                    // 源数据(去查询——将中间表作为子中的属性值组装进主表)，子对象转成map（里面的值是)
                    List<Map<String, Object>> subMapList = ObjectUtil.toListMap(subRoot);
                    for (int i = 0; i < mainMapList.size(); i++) {
                        Object primaryId = mainMapList.get(i).get("id");
                        // 获得结果视图对象
                        Map<String, Object> resMap = getResultVO(primaryId.toString(), mainClazzVO, resultVOs);
                        boolean exist = (boolean) resMap.get("exist");
                        int index = (int) resMap.get("index");
                        Object resultVO = resMap.get("resultVO");
                        // 对结果视图对象赋值，先获取外联对象列表

                        // 根据foreignKey获取value，对比主表id
                        Integer mainId = (Integer) mainMapList.get(i).get("id");

                        // 组装父对象的子对象数据
                        List children = new ArrayList<>();
                        // Each child row is tested against the main id. Matched children go into
                        // one list, and the setter is invoked after every add with that same list,
                        // so rows without children never call it.
                        for (int j = 0; j < subMapList.size(); j++) {
                            // The child's link column is the main table's name plus Id, or
                            // parentId for a self-referencing table, matching the foreign key used
                            // in the query above.
                            String eName = GenUtils.transformTableName(pkg, false);
                            String colName = eName + "Id";
                            if (pkg.equals(pkgVal)) {
                                colName = "parentId";
                            }

                            // Children without a link value are ignored; the value is parsed from
                            // its string form, so "12" and 12 both match main id 12.
                            if (subMapList.get(j).get(colName) != null) {
                                Integer subId = Integer.parseInt(subMapList.get(j).get(colName).toString());
                                // 如果现在主表id和中间表的id相等，说明它是主对象
                                if (mainId.equals(subId)) {
                                    // The child entity object itself is stored, not its map form.
                                    children.add(subRoot.get(j));
                                    setMethod.invoke(resultVO, children);
                                }
                            }
                        }

                        // 将组装好的resultVO放入最终要传出的结果对象中
                        if (exist) {
                            resultVOs.set(index, resultVO);
                        } else {
                            if (resultVO == null) {
                                resultVO = mainClazzVO.getDeclaredConstructor().newInstance();
                            }
                            BeanUtils.copyProperties(resList.get(i), resultVO);
                            resultVOs.add(resultVO);
                        }
                    }
                }
            }
            // 所有关系都被跳过时，仍将每行复制为VO
            if (ArrayUtil.isEmpty(resultVOs)) {
                for (Object o : resList) {
                    Object targetO = mainClazzVO.getDeclaredConstructor().newInstance();
                    BeanUtils.copyProperties(o, targetO);
                    resultVOs.add(targetO);
                }
            }
        } catch (Exception e) {
            // Every exception in assembly, including reflection and cast failures, is replaced by
            // this one code; the original exception is not passed on.
            throw new ResultException(ResCode.SERVER_COMMON_ERROR);
        }

        // The root is replaced by the view objects; for a non-empty page the list is never empty
        // here, since the fallback above fills it.
        if (ArrayUtil.isNotEmpty(resultVOs)) {
            mainResult.setRoot(resultVOs);
        }
        return mainResult;
    }

    // 获得结果视图对象
    private Map<String, Object> getResultVO(String id, Class mainClazzVO, List<Object> resultVOs) throws Exception {
        // Does a linear search of resultVOs by the id property's string form. Example: ids [3, 7]
        // with id "7" give exist true and index 1; id "9" gives exist false, index 2 and a new
        // instance from the no-arg constructor. A view object with a null id throws
        // NullPointerException.
        Map<String, Object> resMap = new HashMap<>();
        boolean exist = false;
        Object resultVO = null;
        int index = 0;
        for (Object res : resultVOs) {
            Object value = ObjectUtil.getPropertyValue(res, "id");
            if (value.toString().equals(id)) {
                resultVO = res;
                exist = true;
                break;
            }
            index++;
        }
        if (resultVO == null) {
            resultVO = mainClazzVO.newInstance();
        }
        resMap.put("exist", exist);
        resMap.put("index", index);
        resMap.put("resultVO", resultVO);
        return resMap;
    }
}
