/*
 * Supplies the European Portuguese texts for the upgrade tooling's messages as a
 * ListResourceBundle. A static table pairs each string key with a translated text, getContents
 * hands that table to the ResourceBundle machinery, and public String constants repeat each key so
 * callers can look texts up by constant. ResourceBundle.getBundle picks this class for a pt
 * locale, and getString then reads from the map built from contents.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * The class is found by its name, so it must stay public with a no-argument constructor and keep
 * the base name plus the _pt suffix; for a pt_BR locale, getBundle loads the _pt_BR class first
 * and uses this one as its parent for any key that class lacks.
 */
public class UpgradeBundle_pt extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this lazily on the first lookup and copies the pairs into its own
   * map. Every row must therefore be a two-element array with a non-null String key and a non-null
   * value, or that first lookup throws. The same static array is returned on every call.
   */
  @Override
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Rows are key/text pairs put into the lookup map in order, so a repeated key would take the
   * later row's text. Texts with {0} or {1} are java.text.MessageFormat patterns. Single quotes
   * are MessageFormat's quoting character, so ';' shows as a bare ; when a text is formatted but
   * keeps its quotes when read with getString alone. The \n and \" escapes are resolved by the
   * Java compiler.
   */
  static final Object[][] contents = 
  { 
      { "CLASS_NOT_FOUND", "A classe {0} não foi encontrada."},
      { "UPGRADE_ADF_METADATA",
        "Especifique nomes de CustomizationClass (parâmetro obrigatório) e nomes separados por ';' de IDs de Rotinas de Tratamento de Atualizações para invocar seletivamente a atualização de tipos diferentes de Metadados do ADF. O parâmetro de entrada de dados nulo implica que todos os metadados registados serão atualizados. Utilize esta operação com cuidado."},
      { "UPGRADE_ADF_METADATA_V2",
        "Especifique nomes de CustomizationClass (parâmetro obrigatório), nomes separados por ';' de IDs de Rotinas de Tratamento de Atualizações para invocar seletivamente a atualização de tipos diferentes de Metadados do ADF, versão de base do ADF e versão de destino do ADF. O parâmetro de entrada de dados nulo implica que todos os metadados registados serão atualizados. Utilize esta operação com cuidado."},
      { "BASE_ADFVERSION", "Versão de base do ADF" }, 
      { "TARGET_ADFVERSION", "Versão de destino do ADF" }, 
      { "ERRORS_UPGRADE_ADF_METADATA", "Lista de Exceções encontradas durante a atualização."},
      { "LIST_UPGRADE_HANDLERS", "Obtenha a lista de nomes da rotina de tratamento de Atualizações do ADF."},
      { "HANDLER_NAMES", "Lista de nomes da rotina de tratamento de Atualizações."},
      { "CUST_CLASS_NAMES", "CustomizationClass do MDS para a camada de customização ao nível do local conforme especificado na aplicação adf-config.xml."},
      { "EMPTY_HANDLERS_LIST", "Não foi encontrada nenhuma rotina de tratamento de atualizações válida."},
      { "NO_CUST_CLASS_NAMES", "O nome de CustomizationClass da camada do local não foi encontrado."},
      { "UPGRADE_RESULTS", "A atualização de {0} devolveu resultados {1}."},
      { "UPGRADE_ERROR", "Erro encontrado para {0} durante a atualização. Exceção:\n{1}"},
      { "UPGRADE_ERROR_MDS_FLUSH", "Erro encontrado para {0} durante o flush de alterações do MDS. Exceção\n{1}"},
      { "INVOKE_HANDLER", "A invocar rotina de tratamento de atualizações {0} para {1}."},
      { "ADD_UPGRADE_HANDLER", "Foi acrescentada uma rotina de tratamento de atualizações do ADF a partir do jar {0} : {1}."},
      { "UNSUPPORTED_UPGRADE_HANDLER", "Foi encontrada uma classe da rotina de tratamento de atualizações não suportada {0}." },
      { "DUPLICATE_HANDLER_NS", "Foi encontrada uma correspondência em duplicado do namespace da rotina de tratamento de atualizações: O namespace {0} já tem uma classe da rotina de tratamento atribuída. Foi encontrado um NS em duplicado no URL: {1}" },
      { "INVALID_HANDLER_NS", "O Namespace da Rotina de Tratamento \"{0}\" não tem nenhuma rotina de tratamento atribuída; verifique o seu ficheiro adf-metadata-upgrade.properties." },      
      { "NO_HANDLER_NS", "Não foi encontrada nenhuma correspondência do namespace da rotina de tratamento - os métodos de atualização não funcionarão nesta aplicação." },
      { "SANDBOX_CANNOT_BE_NULL", "A sandbox não pode ser nula." },
      { "REPORT_DOC_MDSSESS_CREATE_FAILED", "Incapaz de criar MDSSession para o documento do relatório." },
      { "REPORT_DOC_UPDATE_FAILED", "Falha na atualização do documento do relatório." },
      { "REPORT_DOC_MDS_FLUSH_FAILED", "Falha na eliminação de MDS do documento do relatório." },
      { "PREREQUISITE_CONDITION_FAILED", "A falha de pré-requisitos deve ser corrigida antes da conclusão da operação atual." },   
      { "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK", "Não foi possível obter o documento UpgradeReport.xml." },
      { "NO_HANDLERS_PARAM", "Deve ser fornecida pelo menos uma rotina de tratamento."},   
      { "NO_UPGRADEABLE_CC", "Não existe nenhum setor ou site para atualização."},   
      { "UPGRADEABLE_CC_NOT_TIP", "Camada de customização atualizável que não é a última. A lista existente é {0}."},      
      { "SITE_MANDATORY_IN_RUNTIME", "O modo de runtime requer no mínimo SiteCC."},   
      { "INDUSTRY_MANDATORY_IN_VERTICAL_DEV", "O modo de desenvolvimento requer no mínimo IndustryCC."},         
  };
    
  
  /**
   * Each constant's value is exactly its own name and matches a key in contents, so renaming a key
   * means changing both the row and the constant; the pt_BR bundle carries the same keys and
   * constants.
   */
  public static final String CLASS_NOT_FOUND = "CLASS_NOT_FOUND";
  public static final String UPGRADE_ADF_METADATA = "UPGRADE_ADF_METADATA";
  public static final String UPGRADE_ADF_METADATA_V2 = "UPGRADE_ADF_METADATA_V2";
  public static final String BASE_ADFVERSION = "BASE_ADFVERSION";
  public static final String TARGET_ADFVERSION = "TARGET_ADFVERSION";
  public static final String ERRORS_UPGRADE_ADF_METADATA = "ERRORS_UPGRADE_ADF_METADATA";
  public static final String LIST_UPGRADE_HANDLERS = "LIST_UPGRADE_HANDLERS";
  public static final String HANDLER_NAMES = "HANDLER_NAMES";
  public static final String CUST_CLASS_NAMES = "CUST_CLASS_NAMES";
  public static final String EMPTY_HANDLERS_LIST = "EMPTY_HANDLERS_LIST";
  public static final String NO_CUST_CLASS_NAMES = "NO_CUST_CLASS_NAMES";
  /**
   * Takes two arguments: formatting with "X" and 3 gives "A atualização de X devolveu resultados
   * 3."
   */
  public static final String UPGRADE_RESULTS = "UPGRADE_RESULTS";
  /**
   * The \n puts the exception text passed as {1} on its own line after the {0} subject;
   * UPGRADE_ERROR_MDS_FLUSH uses the same layout.
   */
  public static final String UPGRADE_ERROR = "UPGRADE_ERROR";
  public static final String UPGRADE_ERROR_MDS_FLUSH = "UPGRADE_ERROR_MDS_FLUSH";
  public static final String INVOKE_HANDLER = "INVOKE_HANDLER";
  public static final String ADD_UPGRADE_HANDLER = "ADD_UPGRADE_HANDLER";
  public static final String UNSUPPORTED_UPGRADE_HANDLER = "UNSUPPORTED_UPGRADE_HANDLER";  
  /**
   * Expects the namespace as {0} and the URL where the second mapping was found as {1}.
   */
  public static final String DUPLICATE_HANDLER_NS = "DUPLICATE_HANDLER_NS";
  public static final String INVALID_HANDLER_NS = "INVALID_HANDLER_NS";
  public static final String NO_HANDLER_NS = "NO_HANDLER_NS";    
  public static final String SANDBOX_CANNOT_BE_NULL = "SANDBOX_CANNOT_BE_NULL";
  public static final String REPORT_DOC_MDSSESS_CREATE_FAILED = "REPORT_DOC_MDSSESS_CREATE_FAILED";
  public static final String REPORT_DOC_UPDATE_FAILED = "REPORT_DOC_UPDATE_FAILED";
  public static final String REPORT_DOC_MDS_FLUSH_FAILED = "REPORT_DOC_MDS_FLUSH_FAILED";
  public static final String PREREQUISITE_CONDITION_FAILED = "PREREQUISITE_CONDITION_FAILED";  
  public static final String MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK = "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK";
  public static final String NO_HANDLERS_PARAM = "NO_HANDLERS_PARAM";  
  public static final String NO_UPGRADEABLE_CC = "NO_UPGRADEABLE_CC";  
  /**
   * A list object passed as {0} is printed through its toString by MessageFormat.
   */
  public static final String UPGRADEABLE_CC_NOT_TIP = "UPGRADEABLE_CC_NOT_TIP";
  public static final String SITE_MANDATORY_IN_RUNTIME = "SITE_MANDATORY_IN_RUNTIME";   
  public static final String INDUSTRY_MANDATORY_IN_VERTICAL_DEV = "INDUSTRY_MANDATORY_IN_VERTICAL_DEV";      
}
