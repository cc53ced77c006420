/*
 * Thin Spring service that passes message client monitor reads to two helpers, one for the
 * original model and one for the V2 model. The helpers are created in field initializers rather
 * than injected, so each service instance owns its own pair and the constructor has nothing to
 * wire.
 */
package com.solbevo.vdi.rest.monitor.service;

import com.solbevo.vdi.rest.monitor.helper.MessageClientMonitorReadOperation;
import com.solbevo.vdi.rest.monitor.helper.MessageClientMonitorReadOperationV1;
import com.solbevo.vdi.rest.monitor.helper.MessageClientMonitorReadOperationV2;
import com.solbevo.vdi.rest.monitor.model.MessageClientMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.MessageClientMonitorInfoV2;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MessageClientMonitorService {
  /**
   * Built with no arguments; backs the list and get methods that return MessageClientMonitorInfo.
   */
  private final MessageClientMonitorReadOperation<MessageClientMonitorInfo> messageClientMonitorReadOperationV1 =
      new MessageClientMonitorReadOperationV1<>();
  /**
   * Backs only the V2 list and get methods.
   */
  private final MessageClientMonitorReadOperation<MessageClientMonitorInfoV2> messageClientMonitorReadOperationV2 =
          new MessageClientMonitorReadOperationV2<>();

  @Autowired
  public MessageClientMonitorService() {
  }

  public List<MessageClientMonitorInfo> listMessageClientMonitorInfo() {
    return messageClientMonitorReadOperationV1.listMessageClientMonitors();
  }

  /**
   * The id goes to the helper unchanged, and the helper decides what an unknown id yields.
   */
  public MessageClientMonitorInfo getMessageClientMonitorInfo(String id) {
    return messageClientMonitorReadOperationV1.getMessageClientMonitor(id);
  }

  public List<MessageClientMonitorInfoV2> listMessageClientMonitorInfoV2() {
    return messageClientMonitorReadOperationV2.listMessageClientMonitors();
  }

  public MessageClientMonitorInfoV2 getMessageClientMonitorInfoV2(String id) {
    return messageClientMonitorReadOperationV2.getMessageClientMonitor(id);
  }
}
