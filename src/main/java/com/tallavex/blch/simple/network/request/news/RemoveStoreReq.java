/*
 * Remove-favorites request whose newsIds holds a comma-separated id list. The list is either given
 * to the constructor or rebuilt from news items by setRemoveList.
 */
package com.tallavex.blch.simple.network.request.news;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;
import com.tallavex.blch.simple.news.bean.NewsInfo;

import java.util.List;

/**
 * 取消收藏
 *
 */
public class RemoveStoreReq extends BaseRequest {

    public String newsIds;


    public RemoveStoreReq(String newsIds) {
        this.newsIds = newsIds;
        url = HttpConstant.URL + "appcollect/delete.do";
    }
    public void setRemoveList(List<NewsInfo> nlist){
        StringBuilder strNewId= new StringBuilder();
        // Commas go only between ids: ids 5, 7, 9 give "5,7,9", and an empty list gives an empty
        // string.
        for (int i = 0; i< nlist.size(); i++){
            strNewId.append(nlist.get(i).newsId);
            if (i != nlist.size() -1){
                strNewId.append(",");
            }
        }
         newsIds = strNewId.toString();

    }
}
