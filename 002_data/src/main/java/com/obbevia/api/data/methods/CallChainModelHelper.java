/*
 * Supplies the Jackson serializer and deserializer that CallChainModel names in its annotations,
 * turning a chain into a plain JSON array of call sites and back.
 */
package com.obbevia.api.data.methods;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.List;

/*
 * Class with helpers to serialize and deserialize calls in the Jackson way.
 */
class CallChainModelHelper {

    /**
     * Private: the class only holds the nested serializer types.
     */
    private CallChainModelHelper() {
    }

    static class CallChainSerializer extends JsonSerializer<CallChainModel> {

        @Override
        public void serialize(CallChainModel callChainModel, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
            jsonGenerator.writeStartArray();
            // getCallSites() yields an empty list when no site was added, so such a chain is
            // written as [].
            for (CallSiteModel callSite : callChainModel.getCallSites()) {
                jsonGenerator.writeObject(callSite);
            }
            jsonGenerator.writeEndArray();
        }
    }

    static class CallChainDeserializer extends JsonDeserializer<CallChainModel> {

        @Override
        public CallChainModel deserialize(
                JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
            // The codec reads the whole array as a list; setCallSites then copies it into a new
            // ArrayList, so the chain keeps the array order and does not hold Jackson's list.
            List<CallSiteModel> callSites = jsonParser.getCodec().readValue(
                    jsonParser, new TypeReference<List<CallSiteModel>>() {});
            CallChainModel callChainModel = new CallChainModel();
            callChainModel.setCallSites(callSites);
            return callChainModel;
        }
    }
}
