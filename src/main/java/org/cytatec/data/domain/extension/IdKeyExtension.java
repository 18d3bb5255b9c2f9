/*
 * Holds a string idKey for an embeddable extension; buildIdKey returns a fresh key from
 * IdentifierKeyHelper without storing it in idKey, and preInsert only defers to the parent hook.
 */
package org.cytatec.data.domain.extension;

import javax.persistence.Embeddable;
import javax.persistence.MappedSuperclass;

import org.cytatec.util.IdentifierKeyHelper;

@Embeddable
@MappedSuperclass
public class IdKeyExtension extends AbstractExtension {

  String idKey;

  public String buildIdKey(){
    return IdentifierKeyHelper.getGuidIdKey();
  }

  @Override
  public void preInsert() {
    super.preInsert();
  }

  public String getIdKey() {
    return idKey;
  }

  public void setIdKey(String idKey) {
    this.idKey = idKey;
  }
}
