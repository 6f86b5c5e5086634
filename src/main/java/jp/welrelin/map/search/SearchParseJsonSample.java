/*
 * Parses a JSON string with Jackson and returns result.prefecture.pname followed directly by
 * result.municipality.mname, for example "A" and "B" giving "AB".
 */
package jp.welrelin.map.search;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

class SearchParseJsonSample{
    /**
     * 1)Jackson用ObjectMapperクラスのインスタンス化
     * 2)jsonのrootノードを読み込んだ結果をJsonNode型で受け取る
     * 3)JsonNode型のpathメソッドを使用してパスを辿る
     * @param SampleJsonStr
     */
    public String loadJson(String SampleJsonStr) {
        // 結果を受け付ける変数
        String rtnString = "";

        try {
            // 1)
            ObjectMapper objectMapper = new ObjectMapper();
            // 2)
            JsonNode rootNode = objectMapper.readTree(SampleJsonStr);

            // path never returns null; a missing key gives a missing node whose asText is "", so a
            // reply with only pname "A" returns "A".
            if(rootNode != null) {
                // 3)
                rtnString =  rootNode.path("result").path("prefecture").path("pname").asText();
                rtnString += rootNode.path("result").path("municipality").path("mname").asText();
            }
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rtnString;
    }
}////////////////////////////////////////// 以上、クラス "SearchParseJsonSample"
