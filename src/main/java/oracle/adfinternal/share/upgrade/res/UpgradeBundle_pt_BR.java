/*
 * Holds the Brazilian Portuguese message texts for the upgrade tooling as a ListResourceBundle.
 * The static contents table maps each string key to its text, getContents exposes that table to
 * ResourceBundle, and the String constants mirror the keys. It has the same keys, constants and
 * placeholder layout as UpgradeBundle_pt. For a pt_BR locale, ResourceBundle.getBundle loads this
 * class first, with UpgradeBundle_pt as its parent.
 */
package oracle.adfinternal.share.upgrade.res;

import java.util.ListResourceBundle;

/**
 * Any key missing from this table is looked up in the parent pt bundle, so dropping a row here
 * shows the European Portuguese text rather than raising MissingResourceException.
 */
public class UpgradeBundle_pt_BR extends ListResourceBundle
{
  /**
   * Returns the shared static array itself; ListResourceBundle reads it once into a map, so
   * changes made to the array after a bundle has loaded are not seen by that bundle.
   */
  @Override
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row is {key, text}; a null key or value makes the bundle's first lookup throw
   * NullPointerException. Placeholders follow MessageFormat: DUPLICATE_HANDLER_NS formatted with
   * "ns1" and "file:/a.jar" puts ns1 after "o namespace" and the URL at the end. The single quotes
   * around ; survive only when a text is read raw with getString.
   */
  static final Object[][] contents= 
  {
      { "CLASS_NOT_FOUND", "Classe {0} não encontrada."},
      { "UPGRADE_ADF_METADATA", 
        "Especifique nomes de CustomizationClass (parâmetro obrigatório) e nomes separados por ';' de IDs de Handlers de Upgrade para chamar seletivamente o upgrade de diferentes tipos de Metadados do ADF. Um parâmetro de entrada nulo implica no upgrade de todos os metadados registrados. Use essa operação com cuidado."},
      { "UPGRADE_ADF_METADATA_V2", 
        "Especifique nomes de CustomizationClass (parâmetro obrigatório), nomes separados por ';' de IDs de Handlers de Upgrade para chamar seletivamente o upgrade de diferentes tipos de Metadados do ADF, versão do ADF base e versão do ADF de destino. Um parâmetro de entrada nulo implica no upgrade de todos os metadados registrados. Use essa operação com cuidado."},
      { "BASE_ADFVERSION", "Versão do ADF base" }, 
      { "TARGET_ADFVERSION", "Versão do ADF de destino" }, 
      { "ERRORS_UPGRADE_ADF_METADATA", "Lista de Exceções encontradas durante o upgrade."},
      { "LIST_UPGRADE_HANDLERS", "Obtenha a lista de nomes de handler de Upgrade do ADF."},           
      { "HANDLER_NAMES", "Lista de nomes de handler de Upgrade."},
      { "CUST_CLASS_NAMES", "A CustomizationClass do MDS para a camada de personalização no nível do site, conforme especificada no adf-config.xml do aplicativo."},
      { "EMPTY_HANDLERS_LIST", "Nenhum handler de upgrade válido foi encontrado."},
      { "NO_CUST_CLASS_NAMES", "O nome da CustomizationClass da camada do site não foi encontrado."},
      { "UPGRADE_RESULTS", "O upgrade de {0} retornou resultados {1}."},     
      { "UPGRADE_ERROR", "Erro encontrado para {0} durante o upgrade. Exceção:\n{1}"},
      { "UPGRADE_ERROR_MDS_FLUSH", "Erro encontrado para {0} ao descarregar as alterações do MDS. Exceção\n{1}"},
      { "INVOKE_HANDLER", "Chamando o handler de upgrade {0} para {1}."},
      { "ADD_UPGRADE_HANDLER", "Adicionado o handler de upgrade do ADF com base no jar {0}: {1}."},
      { "UNSUPPORTED_UPGRADE_HANDLER", "Classe de handler de upgrade não suportada encontrada {0}." },
      { "DUPLICATE_HANDLER_NS", "Foi encontrado um mapeamento de namespace de handler de upgrade duplicado: o namespace {0} já tem uma classe de handler designada. NS duplicado encontrado no URL: {1}" },
      { "INVALID_HANDLER_NS", "O Namespace de Handler \"{0}\" não tem handler designado; verifique o arquivo adf-metadata-upgrade.properties." },      
      { "NO_HANDLER_NS", "Nenhum mapeamento de namespace de handler foi encontrado - os métodos de upgrade não funcionarão nesse aplicativo." },
      { "SANDBOX_CANNOT_BE_NULL", "A sandbox não pode ser nula." },
      { "REPORT_DOC_MDSSESS_CREATE_FAILED", "Não é possível criar MDSSession para o documento de relatório." },
      { "REPORT_DOC_UPDATE_FAILED", "Falha na atualização do documento de relatório." },
      { "REPORT_DOC_MDS_FLUSH_FAILED", "Falha ao descarregar o MDS do documento de relatório." },
      { "PREREQUISITE_CONDITION_FAILED", "A falha no pré-requisito deve ser corrigida para que a operação atual possa ser concluída." },   
      { "MDS_EXCEPTION_ON_UPGRADE_STATUS_CHECK", "Não foi possível recuperar o documento UpgradeReport.xml." }, 
      { "NO_HANDLERS_PARAM", "Pelo menos um handler deve ser fornecido."},   
      { "NO_UPGRADEABLE_CC", "Não há setor ou site para fazer upgrade."},         
      { "UPGRADEABLE_CC_NOT_TIP", "A camada de personalização que pode sofrer upgrade não é a superior. A lista existente é {0}."},      
      { "SITE_MANDATORY_IN_RUNTIME", "O modo de runtime requer no mínimo SiteCC."},         
      { "INDUSTRY_MANDATORY_IN_VERTICAL_DEV", "O modo de desenvolvimento requer no mínimo IndustryCC."},            
  };
    
  /**
   * Each constant holds its own name as value and must keep matching a key in contents; the set is
   * identical to the pt bundle's, so callers can use either class's constants.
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
   * Two arguments: formatting with "X" and 3 gives "O upgrade de X retornou resultados 3."
   */
  public static final String UPGRADE_RESULTS = "UPGRADE_RESULTS";
  /**
   * The \n places the exception passed as {1} on a new line below the {0} subject;
   * UPGRADE_ERROR_MDS_FLUSH follows the same layout.
   */
  public static final String UPGRADE_ERROR = "UPGRADE_ERROR";
  public static final String UPGRADE_ERROR_MDS_FLUSH = "UPGRADE_ERROR_MDS_FLUSH";
  public static final String INVOKE_HANDLER = "INVOKE_HANDLER";
  public static final String ADD_UPGRADE_HANDLER = "ADD_UPGRADE_HANDLER";
  public static final String UNSUPPORTED_UPGRADE_HANDLER = "UNSUPPORTED_UPGRADE_HANDLER";  
  public static final String DUPLICATE_HANDLER_NS = "DUPLICATE_HANDLER_NS";  
  /**
   * The \" escapes put literal double quotes around the namespace given as {0}.
   */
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
