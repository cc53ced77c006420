// Stand-in for the host: the task framework runs long operations as tasks; here in memory, one thread a task.
package com.solbevo.vdi.common.taskframework;

import java.util.LinkedHashMap;
import java.util.Map;

public class Result {

   public enum ResultCode {
      OK, WARNING, ERROR
   }

   private final ResultCode resultCode;
   private final String resultMessage;
   private final Map<String, String> resultValues = new LinkedHashMap<>();

   public Result(ResultCode resultCode, String resultMessage) {
      this.resultCode = resultCode;
      this.resultMessage = resultMessage;
   }

   public ResultCode getResultCode() {
      return resultCode;
   }

   public String getResultMessage() {
      return resultMessage;
   }

   public Map<String, String> getResultValues() {
      return resultValues;
   }

   public void addResultValue(String name, String value) {
      resultValues.put(name, value);
   }
}
