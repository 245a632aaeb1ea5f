/*
 * Lists the relation choices, each with a numeric code and a display label, and looks a choice up
 * by either one. getRelations gives the labels in the order set by the order array, not in
 * declaration order.
 */
package com.branobex.enums;

public enum RelationsEnum {

    /**
     * 本人
     */
    SELF(0,"本人"),
    /**
     * 父母
     */
    PARENT(1,"父母"),
    /**
     * 配偶
     */
    SPOUSE(2,"配偶"),
    /**
     * 子女
     */
    CHILDREN(3,"子女"),
    /**
     * 朋友
     */
    FRIEND(4,"朋友"),
    /**
     * 岳父母
     */
    PARENTS_IN_WIFE(5,"岳父母"),
    /**
     * 公婆
     */
    PARENTS_IN_HUSBAND(6,"公婆");
    /**
     * 关系列表的排列顺序
     */
    private static final int[] order=new int[]{0,1,3,5,6,2,4};

    private int code;

    private String relation;

    RelationsEnum(int code, String relation) {
        this.code = code;
        this.relation = relation;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    /**
     * Scans every constant in turn; an unknown code gives null.
     */
    public static RelationsEnum getRelationsEnum(int code){
        for(RelationsEnum relationsEnum:RelationsEnum.values()){
            if (relationsEnum.getCode()==code){
                return relationsEnum;
            }
        }
        return null;
    }

    /**
     * Compares labels with equals, so the match must be exact; a null or unknown label gives null.
     */
    public static RelationsEnum getRelationsEnum(String relation){
        for(RelationsEnum relationsEnum:RelationsEnum.values()){
            if (relationsEnum.getRelation().equals(relation)){
                return relationsEnum;
            }
        }
        return null;
    }
    public static String[] getRelations(){
        // For order {0,1,3,5,6,2,4} this yields the labels of SELF, PARENT, CHILDREN,
        // PARENTS_IN_WIFE, PARENTS_IN_HUSBAND, SPOUSE and FRIEND.
        String[] strings=new String[order.length];
        for (int i=0;i<order.length;i++){
            strings[i]=getRelationsEnum(order[i]).getRelation();
        }
        return strings;
    }

}
