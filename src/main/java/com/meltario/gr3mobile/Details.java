/*
 * Shows and edits one list of child records, chosen by the ACTIVITY key in the launching intent:
 * cash-flow lines, client family members, business-proposal lines, or loans in a debit advice or
 * debit memo. The nested fragment copies the intent extras into the activity's public fields, then
 * calls InitializeListView, which parses the PARAMETERS XML into Items and attaches a two-line
 * adapter over that same list. Tapping a row or the add button opens a per-type editor with
 * request code 1 (edit) or 2 (add), and onActivityResult applies the returned values to Items and
 * redraws. okClick either returns the serialized list as DETAILS or, on the two debit screens,
 * validates it and opens a summary screen whose result closes this one.
 */
package com.meltario.gr3mobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busClient;
import com.meltario.gr3mobile.Business.busClientItem1;
import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanApplication;
import com.meltario.gr3mobile.Business.busLoanApplicationItem1;
import com.meltario.gr3mobile.Business.busLoanApproveDebitAdvice;
import com.meltario.gr3mobile.Business.busLoanApproveDebitAdviceItem1;
import com.meltario.gr3mobile.Business.busLoanApproveDebitMemo;
import com.meltario.gr3mobile.Business.busLoanApproveDebitMemoItem1;
import com.meltario.gr3mobile.Business.busLoanCashFlow;
import com.meltario.gr3mobile.Business.busLoanCashFlowItem1;
import com.meltario.gr3mobile.Business.busLoanCashFlowItem2;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Details extends Base {
    /**
     * Holds the parsed records of the current screen. Every adapter is built over this same list
     * object, so changes made here show up once BuildAdapter reattaches an adapter. The fragment
     * sets it to a fresh empty list before anything else runs.
     */
    public ArrayList<Object> Items;
    /**
     * Raw PARAMETERS extra: plain XML for most screens, or an ID, a '|' and the XML for the two
     * debit screens. It is read once by the fragment and is not updated when the list changes;
     * only its ID part is reused afterwards.
     */
    public String Parameters;
    public String Title;
    /**
     * Screen key matched by exact string comparison in every dispatch method; a key that matches
     * no branch leaves the list empty and makes clicks and results do nothing.
     */
    public String Activity;
    /**
     * Compared only against "lookup", which hides the add button.
     */
    public String Mode;
    /**
     * Expected to be "TRUE" or "FALSE"; addClick needs exactly "TRUE" and CheckPermissions hides
     * the button only for "FALSE", so any other value leaves a visible button that does nothing.
     */
    public String CanAdd;

    

    /**
     * The fragment is added only on first creation; after a recreation the fragment manager
     * restores the existing fragment, and adding another would run the setup twice.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_details);
	if (savedInstanceState == null) {
		getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
	}
    }

    /**
     * Routes an editor or summary result to the handler for the current screen key; the two
     * inventory/equipment keys share one handler, the four income/expense keys another, and the
     * two client keys a third.
     */
    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
	// A cancelled or failed editor leaves Items and the shown list unchanged.
	if (resultcode == RESULT_OK) {
		if (this.Activity.equals("loancashflow_inventory")) {
			this.SetBusLoanCashFlowItem1Result(requestcode, data);
		}else if (this.Activity.equals("loancashflow_equipment")) {
			this.SetBusLoanCashFlowItem1Result(requestcode, data);
		}else if (this.Activity.equals("loancashflow_businessincome")) {
			this.SetBusLoanCashFlowItem2Result(requestcode, data);
		}else if (this.Activity.equals("loancashflow_householdincome")) {
			this.SetBusLoanCashFlowItem2Result(requestcode, data);
		}else if (this.Activity.equals("loancashflow_businessxpense")) {
			this.SetBusLoanCashFlowItem2Result(requestcode, data);
		}else if (this.Activity.equals("loancashflow_householdexpense")) {
			this.SetBusLoanCashFlowItem2Result(requestcode, data);
		}else if (this.Activity.equals("client_siblings")) {
			this.SetBusClientItem1Result(requestcode, data);
		}else if (this.Activity.equals("client_children")) {
			this.SetBusClientItem1Result(requestcode, data);
		}else if (this.Activity.equals("loanapplications_businessproposal")) {
			this.setBusLoanApplicationItem1Result(requestcode, data);
		}else if (this.Activity.equals("loanapprovedebitadvices_loans")) {
			this.setBusLoanApproveDebitAdviceItem1Result(requestcode, data);
		}else if (this.Activity.equals("loanapprovedebitmemos_loans")) {
			this.setBusLoanApproveDebitMemoItem1Result(requestcode, data);
		}
	}
    }

    
    /**
     * Applies a cash-flow line editor result. Request code 1 means an existing row was edited, so
     * INDEX, which the editor must hand back unchanged, names the row to update or delete; any
     * other code appends a new row.
     */
    private void SetBusLoanCashFlowItem1Result(int p_RequestCode, Intent p_Result) {
    	if (p_RequestCode == 1) {
    		// ACTION "SAVE" overwrites the row in place; any other action deletes it.
    		if (p_Result.getStringExtra("ACTION").equals("SAVE")) {
            	busLoanCashFlowItem1 m_Item = (busLoanCashFlowItem1) this.Items.get(busCommon.StringToInt(p_Result.getStringExtra("INDEX")));
            	m_Item.Name = p_Result.getStringExtra("Name");
            	m_Item.Amount = busCommon.StringToDouble(p_Result.getStringExtra("Amount"));
            }else {
            	this.Items.remove(busCommon.StringToInt(p_Result.getStringExtra("INDEX")));
            }
        }else {
        	// A new row gets CashFlowID 0, which tells it apart from rows parsed from the XML with
        	// their own ID.
        	busLoanCashFlowItem1 m_Item = new busLoanCashFlowItem1();
        	m_Item.CashFlowID = 0L;
        	m_Item.Name = p_Result.getStringExtra("Name");
        	m_Item.Amount = busCommon.StringToDouble(p_Result.getStringExtra("Amount"));
        	this.Items.add(m_Item);
        }
    	
    	// The launching intent keeps the current Items, so a recreated screen parses them instead
    	// of the original list. The adapter is rebuilt over the same Items list, so the ListView
    	// picks up edits, removals and appends.
    	getIntent().putExtra("PARAMETERS", busLoanCashFlow.BuildbusLoanCashFlowItem1ArrayString(this.Items));
    	this.BuildAdapter();
    }
    
    /**
     * Same edit, delete and add flow as the single-amount handler, but for rows that carry daily,
     * weekly and monthly amounts; each amount is parsed separately from the string the editor
     * returns.
     */
    private void SetBusLoanCashFlowItem2Result(int p_RequestCode, Intent p_Result) {
    	if (p_RequestCode == 1) {
    		if (p_Result.getStringExtra("ACTION").equals("SAVE")) {
            	busLoanCashFlowItem2 m_Item = (busLoanCashFlowItem2) this.Items.get(busCommon.StringToInt(p_Result.getStringExtra("INDEX")));
            	m_Item.Name = p_Result.getStringExtra("Name");
            	m_Item.DailyAmount = busCommon.StringToDouble(p_Result.getStringExtra("DailyAmount"));
            	m_Item.WeeklyAmount = busCommon.StringToDouble(p_Result.getStringExtra("WeeklyAmount"));
            	m_Item.MonthlyAmount = busCommon.StringToDouble(p_Result.getStringExtra("MonthlyAmount"));
            }else {
            	this.Items.remove(busCommon.StringToInt(p_Result.getStringExtra("INDEX")));
            }
        }else {
        	busLoanCashFlowItem2 m_Item = new busLoanCashFlowItem2();
        	// New rows start with CashFlowID 0, like the single-amount rows.
        	m_Item.CashFlowID = 0L;
        	m_Item.Name = p_Result.getStringExtra("Name");
        	m_Item.DailyAmount = busCommon.StringToDouble(p_Result.getStringExtra("DailyAmount"));
        	m_Item.WeeklyAmount = busCommon.StringToDouble(p_Result.getStringExtra("WeeklyAmount"));
        	m_Item.MonthlyAmount = busCommon.StringToDouble(p_Result.getStringExtra("MonthlyAmount"));
        	this.Items.add(m_Item);
        }
    	
    	// Serializes the list into PARAMETERS in the same XML shape BuildbusLoanCashFlowItem2Items
    	// reads, so the list survives recreation.
    	getIntent().putExtra("PARAMETERS", busLoanCashFlow.BuildbusLoanCashFlowItem2ArrayString(this.Items));
    	this.BuildAdapter();
    }
    
    /**
     * Applies a family-member editor result with the same request-code and ACTION rules as the
     * cash-flow handlers; the birth date comes back as text and is parsed with
     * busCommon.StringToDate.
     */
    private void SetBusClientItem1Result(int p_RequestCode, Intent p_Result) {
    	if (p_RequestCode == 1) {
    		if (p_Result.getStringExtra("ACTION").equals("SAVE")) {
            	busClientItem1 m_Item = (busClientItem1) this.Items.get(busCommon.StringToInt(p_Result.getStringExtra("INDEX")));
            	m_Item.Name = p_Result.getStringExtra("Name");
            	m_Item.Gender = p_Result.getStringExtra("Gender");
            	m_Item.BirthDate = busCommon.StringToDate(p_Result.getStringExtra("BirthDate"));
            }else {
            	this.Items.remove(busCommon.StringToInt(p_Result.getStringExtra("INDEX")));
            }
        }else {
        	busClientItem1 m_Item = new busClientItem1();
        	// New family members get ClientFamilyID 0, unlike rows parsed from the XML.
        	m_Item.ClientFamilyID = 0L;
        	m_Item.Name = p_Result.getStringExtra("Name");
        	m_Item.Gender = p_Result.getStringExtra("Gender");
        	m_Item.BirthDate = busCommon.StringToDate(p_Result.getStringExtra("BirthDate"));
        	this.Items.add(m_Item);
        }
    	
    	getIntent().putExtra("PARAMETERS", busClient.BuildbusClientsItem1ArrayString(this.Items));
    	this.BuildAdapter();
    }
    
    /**
     * Applies a business-proposal line result; price and quantity are stored apart, and the
     * adapter shows their product.
     */
    private void setBusLoanApplicationItem1Result(int p_RequestCode, Intent p_Result) {
    	if (p_RequestCode == 1) {
    		if (p_Result.getStringExtra("ACTION").equals("SAVE")) {
            	busLoanApplicationItem1 m_Item = (busLoanApplicationItem1) this.Items.get(busCommon.StringToInt(p_Result.getStringExtra("INDEX")));
            	m_Item.Name = p_Result.getStringExtra("Name");
            	m_Item.Price = busCommon.StringToDouble(p_Result.getStringExtra("Price"));
            	m_Item.Quantity = busCommon.StringToDouble(p_Result.getStringExtra("Quantity"));
            }else {
            	this.Items.remove(busCommon.StringToInt(p_Result.getStringExtra("INDEX")));
            }
        }else {
        	busLoanApplicationItem1 m_Item = new busLoanApplicationItem1();
        	// New proposal lines get LoanAccount 0.
        	m_Item.LoanAccount = 0L;
        	m_Item.Name = p_Result.getStringExtra("Name");
        	m_Item.Price = busCommon.StringToDouble(p_Result.getStringExtra("Price"));
        	m_Item.Quantity = busCommon.StringToDouble(p_Result.getStringExtra("Quantity"));
        	this.Items.add(m_Item);
        }
    	
    	getIntent().putExtra("PARAMETERS", busLoanApplication.BuildbusLoanApplicationItem1ArrayString(this.Items));
    	this.BuildAdapter();
    }
    
    /**
     * Handles two sources that share this screen. Request code 1 comes from the loan editor;
     * request code 2 comes from the summary screen that okClick opens.
     */
    private void setBusLoanApproveDebitAdviceItem1Result(int p_RequestCode, Intent p_Result) {
    	if (p_RequestCode == 1) {
    		// ACTION "VERIFY" only sets the flag, which turns the row green in the adapter; any
    		// other action removes the loan from the list.
    		if (p_Result.getStringExtra("ACTION").equals("VERIFY")) {
            	busLoanApproveDebitAdviceItem1 m_Item = (busLoanApproveDebitAdviceItem1) this.Items.get(busCommon.StringToInt(p_Result.getStringExtra("INDEX")));
            	m_Item.IsVerified = true;
            }else {
            	this.Items.remove(busCommon.StringToInt(p_Result.getStringExtra("INDEX")));
            }
    	}else {
    		// The summary succeeded, so its DocNo and Amount are passed up to whoever opened this
    		// screen.
    		Intent m_Result = new Intent();
        	m_Result.putExtra("DocNo", p_Result.getStringExtra("DocNo"));
        	m_Result.putExtra("Amount", p_Result.getStringExtra("Amount"));
        	setResult(RESULT_OK, m_Result);
    		// finish() does not return early, so the PARAMETERS rewrite and adapter rebuild below
    		// still run on the closing screen.
    		finish();
    	}
    	
    	// The ID before the '|' is taken from the original Parameters and joined to the current
    	// list. For example, "17|<old xml>" becomes "17|<new xml>", which keeps the "ID|XML" shape
    	// the parser expects.
    	getIntent().putExtra("PARAMETERS", this.Parameters.split("\\|")[0] + "|" + busLoanApproveDebitAdvice.BuildbusLoanApproveDebitAdviceItem1ArrayString(this.Items));
    	this.BuildAdapter();
    }
    
    /**
     * Like the debit-advice handler, but the loan editor can only delete: a result of request code
     * 1 with any ACTION other than "DELETE" leaves the list as it is.
     */
    private void setBusLoanApproveDebitMemoItem1Result(int p_RequestCode, Intent p_Result) {
    	if (p_RequestCode == 1) {
    		if (p_Result.getStringExtra("ACTION").equals("DELETE")) {
            	this.Items.remove(busCommon.StringToInt(p_Result.getStringExtra("INDEX")));
            }
    	}else {
    		Intent m_Result = new Intent();
    		// Unlike the debit-advice path, the summary's ACTION is also forwarded to the caller.
    		m_Result.putExtra("ACTION", p_Result.getStringExtra("ACTION"));
        	m_Result.putExtra("DocNo", p_Result.getStringExtra("DocNo"));
        	m_Result.putExtra("Amount", p_Result.getStringExtra("Amount"));
        	setResult(RESULT_OK, m_Result);
    		finish();
    	}
    	
    	// Rebuilds the "ID|XML" PARAMETERS from the unchanged ID and the current loans.
    	getIntent().putExtra("PARAMETERS", this.Parameters.split("\\|")[0] + "|" + busLoanApproveDebitMemo.BuildbusLoanApproveDebitMemoItem1ArrayString(this.Items));
    	this.BuildAdapter();
    }
    
    
    /**
     * Must run after the fragment has set Activity, Parameters and Items, because both steps read
     * those fields; parsing comes first so the adapter sees the filled list.
     */
    public void InitializeListView() {
		this.BuildItems();
		this.BuildAdapter();
    }
    
    /**
     * Picks the parser for the screen key. Any exception from parsing is dropped here, so rows
     * completed before the failure stay in Items and are shown, while the rest are lost without
     * notice.
     */
    private void BuildItems() {
    	try {
    		if (this.Activity.equals("loancashflow_inventory")) {
    			this.BuildbusLoanCashFlowItem1Items();
    		}else if (this.Activity.equals("loancashflow_equipment")) {
    			this.BuildbusLoanCashFlowItem1Items();
    		}else if (this.Activity.equals("loancashflow_businessincome")) {
    			this.BuildbusLoanCashFlowItem2Items();
    		}else if (this.Activity.equals("loancashflow_householdincome")) {
    			this.BuildbusLoanCashFlowItem2Items();
    		}else if (this.Activity.equals("loancashflow_businessxpense")) {
    			this.BuildbusLoanCashFlowItem2Items();
    		}else if (this.Activity.equals("loancashflow_householdexpense")) {
    			this.BuildbusLoanCashFlowItem2Items();
    		}else if (this.Activity.equals("client_siblings")) {
    			this.BuildbusClientsItem1Items();
    		}else if (this.Activity.equals("client_children")) {
    			this.BuildbusClientsItem1Items();
    		}else if (this.Activity.equals("loanapplications_businessproposal")) {
    			this.BuildbusLoanApplicationItem1Items();
    		}else if (this.Activity.equals("loanapprovedebitadvices_loans")) {
    			this.BuildbusLoanApproveDebitAdviceItem1Items();
    		}else if (this.Activity.equals("loanapprovedebitmemos_loans")) {
    			this.BuildbusLoanApproveDebitMemoItem1Items();
    		}
    		
    	}catch(Exception e) {
    		
    	}
    }
    
    /**
     * Turns the PARAMETERS XML into cash-flow rows with one amount. Tags are matched by local
     * name, ignoring case, and each row must list CashFlowID, then Name, then Amount.
     */
    private void BuildbusLoanCashFlowItem1Items() throws Exception {
    	busLoanCashFlowItem1 m_Item = null;
    	
    	try {
    		XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
            m_Factory.setNamespaceAware(true);
            XmlPullParser m_XMLParser = m_Factory.newPullParser();
    		// The whole Parameters string is the XML here; there is no ID prefix on this screen.
    		m_XMLParser.setInput(new StringReader(this.Parameters));
    		
    		// Walks every parser event. Only start tags are examined, and nextText leaves the
    		// parser on the matching end tag, which the next() call at the bottom then steps past.
    		while(m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
    			if (m_XMLParser.getEventType() == XmlPullParser.START_TAG) {
    				if (m_XMLParser.getName().equalsIgnoreCase("CashFlowID")) {
    					// CashFlowID opens a new row; a Name or Amount tag before any CashFlowID
    					// has no row to fill and throws, which ends parsing.
    					m_Item = new busLoanCashFlowItem1();
    					m_Item.CashFlowID = busCommon.StringToLong(m_XMLParser.nextText());
    				}else if (m_XMLParser.getName().equalsIgnoreCase("Name")) {
    					m_Item.Name = m_XMLParser.nextText();
    				}else if (m_XMLParser.getName().equalsIgnoreCase("Amount")) {
						// Amount is the closing field: the row is appended only here. For example,
						// <CashFlowID>5</CashFlowID><Name>Rice</Name><Amount>120</Amount> yields
						// one row, while a row with no Amount tag is never added.
						m_Item.Amount = busCommon.StringToDouble(m_XMLParser.nextText());
						this.Items.add(m_Item);
    				}
            	}
            	// Advancing must follow the tag check on every loop pass, or the loop would test
            	// the same event again without end.
            	m_XMLParser.next();
    		}
    	}catch(Exception e) {
    		throw e;
    	}
    }
    
    /**
     * Parses rows that carry three amounts; the order must be CashFlowID, Name, DailyAmount,
     * WeeklyAmount and then MonthlyAmount.
     */
    private void BuildbusLoanCashFlowItem2Items() throws Exception {
    	busLoanCashFlowItem2 m_Item = null;
    	
    	try {
    		XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
            m_Factory.setNamespaceAware(true);
            XmlPullParser m_XMLParser = m_Factory.newPullParser();
    		m_XMLParser.setInput(new StringReader(this.Parameters));
    		
    		while(m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
    			if (m_XMLParser.getEventType() == XmlPullParser.START_TAG) {
    				if (m_XMLParser.getName().equalsIgnoreCase("CashFlowID")) {
    					// CashFlowID starts each row, as in the single-amount parser.
    					m_Item = new busLoanCashFlowItem2();
    					m_Item.CashFlowID = busCommon.StringToLong(m_XMLParser.nextText());
    				}else if (m_XMLParser.getName().equalsIgnoreCase("Name")) {
    					m_Item.Name = m_XMLParser.nextText();
    				}else if (m_XMLParser.getName().equalsIgnoreCase("DailyAmount")) {
						m_Item.DailyAmount = busCommon.StringToDouble(m_XMLParser.nextText());
    				}else if (m_XMLParser.getName().equalsIgnoreCase("WeeklyAmount")) {
						m_Item.WeeklyAmount = busCommon.StringToDouble(m_XMLParser.nextText());
    				}else if (m_XMLParser.getName().equalsIgnoreCase("MonthlyAmount")) {
						m_Item.MonthlyAmount = busCommon.StringToDouble(m_XMLParser.nextText());
						// MonthlyAmount ends the row, so a row lacking it is silently not added.
						this.Items.add(m_Item);
    				}
            	}
            	m_XMLParser.next();
    		}
    	}catch(Exception e) {
    		throw e;
    	}
    }    
    
    /**
     * Parses family members; each starts at ClientFamilyID and is added at BirthDate, with Name
     * and Gender in between.
     */
    private void BuildbusClientsItem1Items() throws Exception {
    	busClientItem1 m_Item = null;
    	
    	try {
    		XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
            m_Factory.setNamespaceAware(true);
            XmlPullParser m_XMLParser = m_Factory.newPullParser();
    		m_XMLParser.setInput(new StringReader(this.Parameters));
    		
    		while(m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
    			if (m_XMLParser.getEventType() == XmlPullParser.START_TAG) {
    				if (m_XMLParser.getName().equalsIgnoreCase("ClientFamilyID")) {
    					m_Item = new busClientItem1();
    					m_Item.ClientFamilyID = busCommon.StringToLong(m_XMLParser.nextText());
    				}else if (m_XMLParser.getName().equalsIgnoreCase("Name")) {
    					m_Item.Name = m_XMLParser.nextText();
    				}else if (m_XMLParser.getName().equalsIgnoreCase("Gender")) {
						m_Item.Gender = m_XMLParser.nextText();
    				}else if (m_XMLParser.getName().equalsIgnoreCase("BirthDate")) {
						m_Item.BirthDate = busCommon.StringToDate(m_XMLParser.nextText());
						// BirthDate is the closing field; its text goes through
						// busCommon.StringToDate before the row is appended.
						this.Items.add(m_Item);
    				}
            	}
            	m_XMLParser.next();
    		}
    	}catch(Exception e) {
    		throw e;
    	}
    }    
    
    /**
     * Parses proposal lines: LoanAccount opens a row, then Name and Price, and Quantity closes it.
     */
    private void BuildbusLoanApplicationItem1Items() throws Exception {
    	busLoanApplicationItem1 m_Item = null;
    	
    	try {
    		XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
            m_Factory.setNamespaceAware(true);
            XmlPullParser m_XMLParser = m_Factory.newPullParser();
    		m_XMLParser.setInput(new StringReader(this.Parameters));
    		
    		while(m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
    			if (m_XMLParser.getEventType() == XmlPullParser.START_TAG) {
    				if (m_XMLParser.getName().equalsIgnoreCase("LoanAccount")) {
    					m_Item = new busLoanApplicationItem1();
    					m_Item.LoanAccount = busCommon.StringToLong(m_XMLParser.nextText());
    				}else if (m_XMLParser.getName().equalsIgnoreCase("Name")) {
    					m_Item.Name = m_XMLParser.nextText();
    				}else if (m_XMLParser.getName().equalsIgnoreCase("Price")) {
						m_Item.Price = busCommon.StringToDouble(m_XMLParser.nextText());
    				}else if (m_XMLParser.getName().equalsIgnoreCase("Quantity")) {
						m_Item.Quantity = busCommon.StringToDouble(m_XMLParser.nextText());
						// A line is added only when its Quantity tag has been read.
						this.Items.add(m_Item);
    				}
            	}
            	m_XMLParser.next();
    		}
    	}catch(Exception e) {
    		throw e;
    	}
    }
    
    /**
     * Parses the loans of a debit advice, starting each at ClientName and closing each at
     * VerificationCode, with the money fields read as BigDecimal.
     */
    private void BuildbusLoanApproveDebitAdviceItem1Items() throws Exception {
    	busLoanApproveDebitAdviceItem1 m_Item = null;
    	
    	try {
    		XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
            m_Factory.setNamespaceAware(true);
            XmlPullParser m_XMLParser = m_Factory.newPullParser();
            // Parameters is "ID|XML"
            String m_Parameter = this.Parameters.split("\\|")[1];
    		// Only the part after the first '|' is parsed. A Parameters value with no '|' makes
    		// index 1 out of range; BuildItems then drops the error and the list stays empty.
    		m_XMLParser.setInput(new StringReader(m_Parameter));
    		
    		while(m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
    			if (m_XMLParser.getEventType() == XmlPullParser.START_TAG) {
    				if (m_XMLParser.getName().equalsIgnoreCase("ClientName")) {
    					// ClientName is the first field of each loan, so any LoanAccount or amount
    					// tag must come after it.
    					m_Item = new busLoanApproveDebitAdviceItem1();
    					m_Item.ClientName = m_XMLParser.nextText();
    				}else if (m_XMLParser.getName().equalsIgnoreCase("LoanAccount")) {
    					m_Item.LoanAccount = busCommon.StringToLong(m_XMLParser.nextText());
    				}else if (m_XMLParser.getName().equalsIgnoreCase("Due")) {
						m_Item.Due = busCommon.StringToBigDecimal(m_XMLParser.nextText());
    				}else if (m_XMLParser.getName().equalsIgnoreCase("Collection")) {
						m_Item.Collection = busCommon.StringToBigDecimal(m_XMLParser.nextText());
    				}else if (m_XMLParser.getName().equalsIgnoreCase("Payment")) {
						m_Item.Payment = busCommon.StringToBigDecimal(m_XMLParser.nextText());
					}else if (m_XMLParser.getName().equalsIgnoreCase("Balance")) {
						m_Item.Balance = busCommon.StringToBigDecimal(m_XMLParser.nextText());
					}else if (m_XMLParser.getName().equalsIgnoreCase("IsFlexiLoan")) {
						m_Item.IsFlexiLoan = busCommon.StringToBoolean(m_XMLParser.nextText());
					}else if (m_XMLParser.getName().equalsIgnoreCase("VerificationCode")) {
						// Every parsed loan starts unverified; only a "VERIFY" result from the
						// editor sets the flag, so the user has to confirm each loan again
						// whenever the list is rebuilt from XML.
						m_Item.IsVerified = false;
						m_Item.VerificationCode = m_XMLParser.nextText();
						this.Items.add(m_Item);
    				}
            	}
            	m_XMLParser.next();
    		}
    	}catch(Exception e) {
    		throw e;
    	}
    }
    
    /**
     * Parses the loans of a debit memo: the same fields as the debit advice but with no
     * verification code, so IsFlexiLoan closes each loan.
     */
    private void BuildbusLoanApproveDebitMemoItem1Items() throws Exception {
    	busLoanApproveDebitMemoItem1 m_Item = null;
    	
    	try {
    		XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
            m_Factory.setNamespaceAware(true);
            XmlPullParser m_XMLParser = m_Factory.newPullParser();
            // Same "ID|XML" split as the debit-advice parser; index 1 throws when there is no '|'.
            String m_Parameter = this.Parameters.split("\\|")[1];
    		m_XMLParser.setInput(new StringReader(m_Parameter));
    		
    		while(m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
    			if (m_XMLParser.getEventType() == XmlPullParser.START_TAG) {
    				if (m_XMLParser.getName().equalsIgnoreCase("ClientName")) {
    					m_Item = new busLoanApproveDebitMemoItem1();
    					m_Item.ClientName = m_XMLParser.nextText();
    				}else if (m_XMLParser.getName().equalsIgnoreCase("LoanAccount")) {
    					m_Item.LoanAccount = busCommon.StringToLong(m_XMLParser.nextText());
    				}else if (m_XMLParser.getName().equalsIgnoreCase("Due")) {
						m_Item.Due = busCommon.StringToBigDecimal(m_XMLParser.nextText());
    				}else if (m_XMLParser.getName().equalsIgnoreCase("Collection")) {
						m_Item.Collection = busCommon.StringToBigDecimal(m_XMLParser.nextText());
    				}else if (m_XMLParser.getName().equalsIgnoreCase("Payment")) {
						m_Item.Payment = busCommon.StringToBigDecimal(m_XMLParser.nextText());
					}else if (m_XMLParser.getName().equalsIgnoreCase("Balance")) {
						m_Item.Balance = busCommon.StringToBigDecimal(m_XMLParser.nextText());
					}else if (m_XMLParser.getName().equalsIgnoreCase("IsFlexiLoan")) {
						m_Item.IsFlexiLoan = busCommon.StringToBoolean(m_XMLParser.nextText());
						// A loan missing IsFlexiLoan is not added.
						this.Items.add(m_Item);
    				}
            	}
            	m_XMLParser.next();
    		}
    	}catch(Exception e) {
    		throw e;
    	}
    }
    
    /**
     * Attaches a newly built adapter to the list view on every call, which is how edits to Items
     * become visible; an unknown screen key leaves the current adapter in place.
     */
    private void BuildAdapter() {
		ListView m_lvItems = (ListView) findViewById(R.id.frag_details_lvItems);
		
		if (this.Activity.equals("loancashflow_inventory")) {
			m_lvItems.setAdapter(this.BuildbusLoanCashFlowItem1Adapter());
		}else if (this.Activity.equals("loancashflow_equipment")) {
			m_lvItems.setAdapter(this.BuildbusLoanCashFlowItem1Adapter());
		}else if (this.Activity.equals("loancashflow_businessincome")) {
			m_lvItems.setAdapter(this.BuildbusLoanCashFlowItem2Adapter());
		}else if (this.Activity.equals("loancashflow_householdincome")) {
			m_lvItems.setAdapter(this.BuildbusLoanCashFlowItem2Adapter());
		}else if (this.Activity.equals("loancashflow_businessxpense")) {
			m_lvItems.setAdapter(this.BuildbusLoanCashFlowItem2Adapter());
		}else if (this.Activity.equals("loancashflow_householdexpense")) {
			m_lvItems.setAdapter(this.BuildbusLoanCashFlowItem2Adapter());
		}else if (this.Activity.equals("client_siblings")) {
			m_lvItems.setAdapter(this.BuildbusClientsItem1Adapter());
		}else if (this.Activity.equals("client_children")) {
			m_lvItems.setAdapter(this.BuildbusClientsItem1Adapter());
		}else if (this.Activity.equals("loanapplications_businessproposal")) {
			m_lvItems.setAdapter(this.BuildbusLoanApplicationItem1Adapter());
		}else if (this.Activity.equals("loanapprovedebitadvices_loans")) {
			m_lvItems.setAdapter(this.BuildbusLoanApproveDebitAdviceItem1Adapter());
		}else if (this.Activity.equals("loanapprovedebitmemos_loans")) {
			m_lvItems.setAdapter(this.BuildbusLoanApproveDebitMemoItem1Adapter());
		}
    }
    
	private ArrayAdapter<Object> BuildbusLoanCashFlowItem1Adapter() {
		// The adapter wraps Items itself rather than a copy, and uses the platform two-line row
		// layout with text1 as the field it fills by default.
		return new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_2, android.R.id.text1, this.Items) {
			@Override
			public View getView(int p_Position, View p_ConvertView, ViewGroup p_Parent) {
				// The base class fills text1 with the item's toString(); both lines are then
				// overwritten below.
				View m_View = super.getView(p_Position, p_ConvertView, p_Parent);

				TextView m_Text1 = (TextView) m_View.findViewById(android.R.id.text1);
				TextView m_Text2 = (TextView) m_View.findViewById(android.R.id.text2);

				// Reads from the activity's Items, the same list the adapter wraps, so a position
				// always maps to the row shown there.
				busLoanCashFlowItem1 m_Item = (busLoanCashFlowItem1) Details.this.Items.get(p_Position);
				m_Text1.setText(m_Item.Name);
				m_Text2.setText(busCommon.DoubleToString(m_Item.Amount));
				
				return m_View;
			}
		};
	}
	
	
	private ArrayAdapter<Object> BuildbusLoanCashFlowItem2Adapter() {
		return new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_2, android.R.id.text1, this.Items) {
			@Override
			public View getView(int p_Position, View p_ConvertView, ViewGroup p_Parent) {
				View m_View = super.getView(p_Position, p_ConvertView, p_Parent);

				TextView m_Text1 = (TextView) m_View.findViewById(android.R.id.text1);
				TextView m_Text2 = (TextView) m_View.findViewById(android.R.id.text2);

				busLoanCashFlowItem2 m_Item = (busLoanCashFlowItem2) Details.this.Items.get(p_Position);
				m_Text1.setText(m_Item.Name);
				// All three amounts go on the second line, for example "Daily: 10 Weekly: 70
				// Monthly: 300", in whatever format busCommon.DoubleToString produces.
				m_Text2.setText("Daily: " + busCommon.DoubleToString(m_Item.DailyAmount) + " Weekly: " + busCommon.DoubleToString(m_Item.WeeklyAmount) + " Monthly: " + busCommon.DoubleToString(m_Item.MonthlyAmount));
				
				return m_View;
			}
		};
	}
	
	private ArrayAdapter<Object> BuildbusClientsItem1Adapter() {
		return new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_2, android.R.id.text1, this.Items) {
			@Override
			public View getView(int p_Position, View p_ConvertView, ViewGroup p_Parent) {
				View m_View = super.getView(p_Position, p_ConvertView, p_Parent);

				TextView m_Text1 = (TextView) m_View.findViewById(android.R.id.text1);
				TextView m_Text2 = (TextView) m_View.findViewById(android.R.id.text2);

				busClientItem1 m_Item = (busClientItem1) Details.this.Items.get(p_Position);
				m_Text1.setText(m_Item.Name);
				// The second line joins gender and formatted birth date with " , ".
				m_Text2.setText(m_Item.Gender + " , " + busCommon.DateToString(m_Item.BirthDate));
				
				return m_View;
			}
		};
	}
	
	private ArrayAdapter<Object> BuildbusLoanApplicationItem1Adapter() {
		return new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_2, android.R.id.text1, this.Items) {
			@Override
			public View getView(int p_Position, View p_ConvertView, ViewGroup p_Parent) {
				View m_View = super.getView(p_Position, p_ConvertView, p_Parent);

				TextView m_Text1 = (TextView) m_View.findViewById(android.R.id.text1);
				TextView m_Text2 = (TextView) m_View.findViewById(android.R.id.text2);

				busLoanApplicationItem1 m_Item = (busLoanApplicationItem1) Details.this.Items.get(p_Position);
				m_Text1.setText(m_Item.Name);
				// Shows the line total rather than its parts, for example a price of 25 and a
				// quantity of 4 display as 100 in DoubleToString form.
				m_Text2.setText(busCommon.DoubleToString(m_Item.Price * m_Item.Quantity));
				
				return m_View;
			}
		};
	}
	
	/**
	 * Debit-advice rows show the loan figures plus the verification state; Balance, IsFlexiLoan
	 * and the verification code are not shown.
	 */
	private ArrayAdapter<Object> BuildbusLoanApproveDebitAdviceItem1Adapter() {
		return new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_2, android.R.id.text1, this.Items) {
			@Override
			public View getView(int p_Position, View p_ConvertView, ViewGroup p_Parent) {
				View m_View = super.getView(p_Position, p_ConvertView, p_Parent);

				TextView m_Text1 = (TextView) m_View.findViewById(android.R.id.text1);
				TextView m_Text2 = (TextView) m_View.findViewById(android.R.id.text2);

				busLoanApproveDebitAdviceItem1 m_Item = (busLoanApproveDebitAdviceItem1) Details.this.Items.get(p_Position);
				m_Text1.setText(m_Item.ClientName);
				m_Text2.setText("Loan Account: " + busCommon.LongToString(m_Item.LoanAccount) +
							" - Due: " + busCommon.BigDecimalToString(m_Item.Due) +
							" - Collection: " + busCommon.BigDecimalToString(m_Item.Collection) +
							" - Payment: " + busCommon.BigDecimalToString(m_Item.Payment) +
							" - " + (m_Item.IsVerified ? "VERIFIED" : "NOT VERIFIED")
							);

				
				// Both lines are green once the loan is verified and red until then, matching the
				// VERIFIED or NOT VERIFIED text.
				m_Text1.setTextColor(m_Item.IsVerified ? Color.GREEN : Color.RED);
				m_Text2.setTextColor(m_Item.IsVerified ? Color.GREEN : Color.RED);
				
				return m_View;
			}
		};
	}
	
	/**
	 * Debit-memo rows show the same figures as the advice rows, but their colour comes from an
	 * amount check instead of a verification flag.
	 */
	private ArrayAdapter<Object> BuildbusLoanApproveDebitMemoItem1Adapter() {
		return new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_2, android.R.id.text1, this.Items) {
			@Override
			public View getView(int p_Position, View p_ConvertView, ViewGroup p_Parent) {
				View m_View = super.getView(p_Position, p_ConvertView, p_Parent);

				TextView m_Text1 = (TextView) m_View.findViewById(android.R.id.text1);
				TextView m_Text2 = (TextView) m_View.findViewById(android.R.id.text2);

				busLoanApproveDebitMemoItem1 m_Item = (busLoanApproveDebitMemoItem1) Details.this.Items.get(p_Position);
				m_Text1.setText(m_Item.ClientName);
				m_Text2.setText("Loan Account: " + busCommon.LongToString(m_Item.LoanAccount) +
							" - Due: " + busCommon.BigDecimalToString(m_Item.Due) +
							" - Collection: " + busCommon.BigDecimalToString(m_Item.Collection) +
							" - Payment: " + busCommon.BigDecimalToString(m_Item.Payment));

				// Payment may exceed neither the collection nor the balance
				boolean m_IsValid = true;
				// BigDecimal.compareTo returns -1, 0 or 1, so == 1 means strictly greater. For
				// example, a payment of 500 against a collection of 400 turns red, and a payment
				// of 300 against a collection of 400 and a balance of 250 is also red.
				if (m_Item.Payment.compareTo(m_Item.Collection) == 1) {
					m_IsValid = false;
				} else if (m_Item.Payment.compareTo(m_Item.Balance) == 1) {
					m_IsValid = false;
				}
				m_Text1.setTextColor(m_IsValid ? Color.GREEN : Color.RED);
				m_Text2.setTextColor(m_IsValid ? Color.GREEN : Color.RED);
				
				return m_View;
			}
		};
	}
	

    /**
     * Wired as the add button's click handler; opens the editor in add mode only when CanAdd is
     * exactly "TRUE".
     */
    public void addClick(View view) {
    	if (this.CanAdd.equals("TRUE")) {
	    	// A null item and position -1 tell EvaluateItemClick to open an empty record in ADD
	    	// mode.
	    	EvaluateItemClick(null, -1);
    	}
    }
    
    /**
     * Opens the editor that matches the screen key. A non-null item is sent in EDIT mode with
     * request code 1; a null item is replaced by a new default record and sent in ADD mode with
     * request code 2. Its fields go as strings along with INDEX, so the result handler can find
     * the row again.
     */
    public void EvaluateItemClick(Object p_Item, int p_Position) {
		if (this.Activity.equals("loancashflow_inventory")) {
			busLoanCashFlowItem1 m_Item;
			
			if (p_Item != null) {
				m_Item = (busLoanCashFlowItem1) p_Item;
			}else {
				m_Item = new busLoanCashFlowItem1();
			}
			
			Intent m_Intent = new Intent(this, LoanCashFlowItem1Details.class);
			m_Intent.putExtra("TITLE", this.Title);
			m_Intent.putExtra("MODE", p_Item != null ? "EDIT" : "ADD");
			m_Intent.putExtra("INDEX", busCommon.IntToString(p_Position));
			m_Intent.putExtra("CashFlowID", busCommon.LongToString(m_Item.CashFlowID));
			m_Intent.putExtra("Name", m_Item.Name);
			m_Intent.putExtra("Amount", busCommon.DoubleToString(m_Item.Amount));

			// The request code sent here chooses between the update/delete and the append branches
			// of the result handler.
			startActivityForResult(m_Intent, p_Item != null ? 1 : 2);				
			
		}else if (this.Activity.equals("loancashflow_equipment")) {
			busLoanCashFlowItem1 m_Item;
			
			if (p_Item != null) {
				m_Item = (busLoanCashFlowItem1) p_Item;
			}else {
				m_Item = new busLoanCashFlowItem1();
			}
			
			Intent m_Intent = new Intent(this, LoanCashFlowItem1Details.class);
			m_Intent.putExtra("TITLE", this.Title);
			m_Intent.putExtra("MODE", p_Item != null ? "EDIT" : "ADD");
			m_Intent.putExtra("INDEX", busCommon.IntToString(p_Position));
			m_Intent.putExtra("CashFlowID", busCommon.LongToString(m_Item.CashFlowID));
			m_Intent.putExtra("Name", m_Item.Name);
			m_Intent.putExtra("Amount", busCommon.DoubleToString(m_Item.Amount));

			startActivityForResult(m_Intent, p_Item != null ? 1 : 2);				
			
		}else if (this.Activity.equals("loancashflow_businessincome")) {
			busLoanCashFlowItem2 m_Item;
			
			if (p_Item != null) {
				m_Item = (busLoanCashFlowItem2) p_Item;
			}else {
				m_Item = new busLoanCashFlowItem2();
			}
			
			Intent m_Intent = new Intent(this, LoanCashFlowItem2Details.class);
			m_Intent.putExtra("TITLE", this.Title);
			m_Intent.putExtra("MODE", p_Item != null ? "EDIT" : "ADD");
			m_Intent.putExtra("INDEX", busCommon.IntToString(p_Position));
			m_Intent.putExtra("CashFlowID", busCommon.LongToString(m_Item.CashFlowID));
			m_Intent.putExtra("Name", m_Item.Name);
			m_Intent.putExtra("DailyAmount", busCommon.DoubleToString(m_Item.DailyAmount));
			m_Intent.putExtra("WeeklyAmount", busCommon.DoubleToString(m_Item.WeeklyAmount));
			m_Intent.putExtra("MonthlyAmount", busCommon.DoubleToString(m_Item.MonthlyAmount));

			startActivityForResult(m_Intent, p_Item != null ? 1 : 2);				

		}else if (this.Activity.equals("loancashflow_householdincome")) {
			busLoanCashFlowItem2 m_Item;
			
			if (p_Item != null) {
				m_Item = (busLoanCashFlowItem2) p_Item;
			}else {
				m_Item = new busLoanCashFlowItem2();
			}
			
			Intent m_Intent = new Intent(this, LoanCashFlowItem2Details.class);
			m_Intent.putExtra("TITLE", this.Title);
			m_Intent.putExtra("MODE", p_Item != null ? "EDIT" : "ADD");
			m_Intent.putExtra("INDEX", busCommon.IntToString(p_Position));
			m_Intent.putExtra("CashFlowID", busCommon.LongToString(m_Item.CashFlowID));
			m_Intent.putExtra("Name", m_Item.Name);
			m_Intent.putExtra("DailyAmount", busCommon.DoubleToString(m_Item.DailyAmount));
			m_Intent.putExtra("WeeklyAmount", busCommon.DoubleToString(m_Item.WeeklyAmount));
			m_Intent.putExtra("MonthlyAmount", busCommon.DoubleToString(m_Item.MonthlyAmount));

			startActivityForResult(m_Intent, p_Item != null ? 1 : 2);				

		}else if (this.Activity.equals("loancashflow_businessxpense")) {
			busLoanCashFlowItem2 m_Item;
			
			if (p_Item != null) {
				m_Item = (busLoanCashFlowItem2) p_Item;
			}else {
				m_Item = new busLoanCashFlowItem2();
			}
			
			Intent m_Intent = new Intent(this, LoanCashFlowItem2Details.class);
			m_Intent.putExtra("TITLE", this.Title);
			m_Intent.putExtra("MODE", p_Item != null ? "EDIT" : "ADD");
			m_Intent.putExtra("INDEX", busCommon.IntToString(p_Position));
			m_Intent.putExtra("CashFlowID", busCommon.LongToString(m_Item.CashFlowID));
			m_Intent.putExtra("Name", m_Item.Name);
			m_Intent.putExtra("DailyAmount", busCommon.DoubleToString(m_Item.DailyAmount));
			m_Intent.putExtra("WeeklyAmount", busCommon.DoubleToString(m_Item.WeeklyAmount));
			m_Intent.putExtra("MonthlyAmount", busCommon.DoubleToString(m_Item.MonthlyAmount));

			startActivityForResult(m_Intent, p_Item != null ? 1 : 2);				

		}else if (this.Activity.equals("loancashflow_householdexpense")) {
			busLoanCashFlowItem2 m_Item;
			
			if (p_Item != null) {
				m_Item = (busLoanCashFlowItem2) p_Item;
			}else {
				m_Item = new busLoanCashFlowItem2();
			}
			
			Intent m_Intent = new Intent(this, LoanCashFlowItem2Details.class);
			m_Intent.putExtra("TITLE", this.Title);
			m_Intent.putExtra("MODE", p_Item != null ? "EDIT" : "ADD");
			m_Intent.putExtra("INDEX", busCommon.IntToString(p_Position));
			m_Intent.putExtra("CashFlowID", busCommon.LongToString(m_Item.CashFlowID));
			m_Intent.putExtra("Name", m_Item.Name);
			m_Intent.putExtra("DailyAmount", busCommon.DoubleToString(m_Item.DailyAmount));
			m_Intent.putExtra("WeeklyAmount", busCommon.DoubleToString(m_Item.WeeklyAmount));
			m_Intent.putExtra("MonthlyAmount", busCommon.DoubleToString(m_Item.MonthlyAmount));

			startActivityForResult(m_Intent, p_Item != null ? 1 : 2);				

		}else if (this.Activity.equals("client_siblings")) {
			busClientItem1 m_Item;
			
			if (p_Item != null) {
				m_Item = (busClientItem1) p_Item;
			}else {
				m_Item = new busClientItem1();
			}
			
			Intent m_Intent = new Intent(this, ClientsItem1Details.class);
			m_Intent.putExtra("TITLE", this.Title);
			m_Intent.putExtra("MODE", p_Item != null ? "EDIT" : "ADD");
			m_Intent.putExtra("INDEX", busCommon.IntToString(p_Position));
			m_Intent.putExtra("ClientFamilyID", busCommon.LongToString(m_Item.ClientFamilyID));
			m_Intent.putExtra("Name", m_Item.Name);
			m_Intent.putExtra("Gender", m_Item.Gender);
			m_Intent.putExtra("BirthDate", busCommon.DateToString(m_Item.BirthDate));

			startActivityForResult(m_Intent, p_Item != null ? 1 : 2);				

		}else if (this.Activity.equals("client_children")) {
			busClientItem1 m_Item;
			
			if (p_Item != null) {
				m_Item = (busClientItem1) p_Item;
			}else {
				m_Item = new busClientItem1();
			}
			
			Intent m_Intent = new Intent(this, ClientsItem1Details.class);
			m_Intent.putExtra("TITLE", this.Title);
			m_Intent.putExtra("MODE", p_Item != null ? "EDIT" : "ADD");
			m_Intent.putExtra("INDEX", busCommon.IntToString(p_Position));
			m_Intent.putExtra("ClientFamilyID", busCommon.LongToString(m_Item.ClientFamilyID));
			m_Intent.putExtra("Name", m_Item.Name);
			m_Intent.putExtra("Gender", m_Item.Gender);
			m_Intent.putExtra("BirthDate", busCommon.DateToString(m_Item.BirthDate));

			startActivityForResult(m_Intent, p_Item != null ? 1 : 2);				

		}else if (this.Activity.equals("loanapplications_businessproposal")) {
			busLoanApplicationItem1 m_Item;
			
			if (p_Item != null) {
				m_Item = (busLoanApplicationItem1) p_Item;
			}else {
				m_Item = new busLoanApplicationItem1();
			}
			
			Intent m_Intent = new Intent(this, LoanApplicationItem1Details.class);
			m_Intent.putExtra("TITLE", this.Title);
			m_Intent.putExtra("MODE", p_Item != null ? "EDIT" : "ADD");
			m_Intent.putExtra("INDEX", busCommon.IntToString(p_Position));
			m_Intent.putExtra("LoanAccount", busCommon.LongToString(m_Item.LoanAccount));
			m_Intent.putExtra("Name", m_Item.Name);
			m_Intent.putExtra("Price", busCommon.DoubleToString(m_Item.Price));
			m_Intent.putExtra("Quantity", busCommon.DoubleToString(m_Item.Quantity));

			startActivityForResult(m_Intent, p_Item != null ? 1 : 2);				

		}else if (this.Activity.equals("loanapprovedebitadvices_loans")) {
			busLoanApproveDebitAdviceItem1 m_Item;
			
			if (p_Item != null) {
				m_Item = (busLoanApproveDebitAdviceItem1) p_Item;
			}else {
				m_Item = new busLoanApproveDebitAdviceItem1();
			}
			
			Intent m_Intent = new Intent(this, LoanApproveDebitAdvicesItem1Details.class);
			m_Intent.putExtra("TITLE", this.Title);
			m_Intent.putExtra("MODE", p_Item != null ? "EDIT" : "ADD");
			m_Intent.putExtra("INDEX", busCommon.IntToString(p_Position));
			m_Intent.putExtra("ClientName", m_Item.ClientName);
			m_Intent.putExtra("LoanAccount", busCommon.LongToString(m_Item.LoanAccount));
			m_Intent.putExtra("Due", busCommon.BigDecimalToString(m_Item.Due));
			m_Intent.putExtra("Collection", busCommon.BigDecimalToString(m_Item.Collection));
			m_Intent.putExtra("Payment", busCommon.BigDecimalToString(m_Item.Payment));
			m_Intent.putExtra("Balance", busCommon.BigDecimalToString(m_Item.Balance));
			m_Intent.putExtra("IsFlexiLoan", busCommon.BooleanToString(m_Item.IsFlexiLoan));
			m_Intent.putExtra("VerificationCode", m_Item.VerificationCode);
			
			// Always request code 1, because on this screen request code 2 is read as the summary
			// result, which would close the screen.
			startActivityForResult(m_Intent, 1);				

		}else if (this.Activity.equals("loanapprovedebitmemos_loans")) {
			busLoanApproveDebitMemoItem1 m_Item;
			
			if (p_Item != null) {
				m_Item = (busLoanApproveDebitMemoItem1) p_Item;
			}else {
				m_Item = new busLoanApproveDebitMemoItem1();
			}
			
			Intent m_Intent = new Intent(this, LoanApproveDebitMemosItem1Details.class);
			m_Intent.putExtra("TITLE", this.Title);
			m_Intent.putExtra("MODE", p_Item != null ? "EDIT" : "ADD");
			m_Intent.putExtra("INDEX", busCommon.IntToString(p_Position));
			m_Intent.putExtra("ClientName", m_Item.ClientName);
			m_Intent.putExtra("LoanAccount", busCommon.LongToString(m_Item.LoanAccount));
			m_Intent.putExtra("Due", busCommon.BigDecimalToString(m_Item.Due));
			m_Intent.putExtra("Collection", busCommon.BigDecimalToString(m_Item.Collection));
			m_Intent.putExtra("Payment", busCommon.BigDecimalToString(m_Item.Payment));
			m_Intent.putExtra("Balance", busCommon.BigDecimalToString(m_Item.Balance));
			m_Intent.putExtra("IsFlexiLoan", busCommon.BooleanToString(m_Item.IsFlexiLoan));
			
			// Request code 1 for the same reason as in the debit-advice branch: code 2 is reserved
			// for the summary screen.
			startActivityForResult(m_Intent, 1);				

		}
    }
    
    /**
     * Click handler that ends the screen. List screens return the serialized Items as DETAILS and
     * close; the two debit screens instead check the loans and go on to a summary screen, closing
     * only when that screen returns.
     */
    public void okClick(View view) {
    	if (this.Activity.equals("loancashflow_inventory")) {
    		Intent m_Result = new Intent();
	    	// DETAILS uses the same XML form as the PARAMETERS this screen reads, so the caller
	    	// can send it back here unchanged.
	    	m_Result.putExtra("DETAILS", busLoanCashFlow.BuildbusLoanCashFlowItem1ArrayString(this.Items));
	    	this.setResult(RESULT_OK, m_Result);
    		finish();    		
    	
    	}else if (this.Activity.equals("loancashflow_equipment")) {
    		Intent m_Result = new Intent();
	    	m_Result.putExtra("DETAILS", busLoanCashFlow.BuildbusLoanCashFlowItem1ArrayString(this.Items));
	    	this.setResult(RESULT_OK, m_Result);
    		finish();    		
    	
    	}else if (this.Activity.equals("loancashflow_businessincome")) {
    		Intent m_Result = new Intent();
	    	m_Result.putExtra("DETAILS", busLoanCashFlow.BuildbusLoanCashFlowItem2ArrayString(this.Items));
	    	this.setResult(RESULT_OK, m_Result);
    		finish();    		
    	
    	}else if (this.Activity.equals("loancashflow_householdincome")) {
    		Intent m_Result = new Intent();
	    	m_Result.putExtra("DETAILS", busLoanCashFlow.BuildbusLoanCashFlowItem2ArrayString(this.Items));
	    	this.setResult(RESULT_OK, m_Result);
    		finish();    		
    	
    	}else if (this.Activity.equals("loancashflow_businessxpense")) {
    		Intent m_Result = new Intent();
	    	m_Result.putExtra("DETAILS", busLoanCashFlow.BuildbusLoanCashFlowItem2ArrayString(this.Items));
	    	this.setResult(RESULT_OK, m_Result);
    		finish();    		
    	
    	}else if (this.Activity.equals("loancashflow_householdexpense")) {
    		Intent m_Result = new Intent();
	    	m_Result.putExtra("DETAILS", busLoanCashFlow.BuildbusLoanCashFlowItem2ArrayString(this.Items));
	    	this.setResult(RESULT_OK, m_Result);
    		finish();    		
    	
    	}else if (this.Activity.equals("client_siblings")) {
    		Intent m_Result = new Intent();
	    	m_Result.putExtra("DETAILS", busClient.BuildbusClientsItem1ArrayString(this.Items));
	    	this.setResult(RESULT_OK, m_Result);
    		finish();    		
    	
    	}else if (this.Activity.equals("client_children")) {
    		Intent m_Result = new Intent();
	    	m_Result.putExtra("DETAILS", busClient.BuildbusClientsItem1ArrayString(this.Items));
	    	this.setResult(RESULT_OK, m_Result);
    		finish();    		
    	
    	}else if (this.Activity.equals("loanapplications_businessproposal")) {
    		Intent m_Result = new Intent();
	    	m_Result.putExtra("DETAILS", busLoanApplication.BuildbusLoanApplicationItem1ArrayString(this.Items));
	    	this.setResult(RESULT_OK, m_Result);
    		finish();    		
    	
    	}else if (this.Activity.equals("loanapprovedebitadvices_loans")) {
    		// Stops with a message when busLoanApproveDebitAdvice.IsVerified rejects the list;
    		// nothing is returned and the screen stays open.
    		if (!busLoanApproveDebitAdvice.IsVerified(this.Items)) {
    			Toast.makeText(this, "Please verify all loans.", Toast.LENGTH_LONG).show();
    			return;
    		}
    		
    		// The amount check runs only after the verification check has passed, so the user sees
    		// at most one message per tap.
    		if (!busLoanApproveDebitAdvice.IsValidAmount(this.Items)) {
    			Toast.makeText(this, getString(R.string.message_invalidamount), Toast.LENGTH_LONG).show();
    			return;
    		}
    		// Opens the summary with the ID part of Parameters, for example "17" from "17|<xml>",
    		// and the current loans serialized again.
    		Intent m_Intent = new Intent(this, LoanApproveDebitAdvicesSummary.class);
			m_Intent.putExtra("ID", this.Parameters.split("\\|")[0]);
			m_Intent.putExtra("Loans", busLoanApproveDebitAdvice.BuildbusLoanApproveDebitAdviceItem1ArrayString(this.Items));
			// Request code 2 sends the summary's result to the branch that forwards DocNo and
			// Amount and then finishes this screen.
			startActivityForResult(m_Intent, 2);
			
    	}else if (this.Activity.equals("loanapprovedebitmemos_loans")) {
    		// Stops with a message when busLoanApproveDebitMemo.IsValidLoans rejects the loans;
    		// the red rows drawn by the memo adapter show which ones the user should review.
    		if (!busLoanApproveDebitMemo.IsValidLoans(this.Items)) {
    			Toast.makeText(this, "Some loans are invalid. Please review all loans.", Toast.LENGTH_LONG).show();
    			return;
    		}
    		
    		if (!busLoanApproveDebitMemo.IsValidAmount(this.Items)) {
    			Toast.makeText(this, getString(R.string.message_invalidamount), Toast.LENGTH_LONG).show();
    			return;
    		}
    		
    		// Same hand-off as the debit-advice summary; the memo summary's result also comes back
    		// as request code 2.
    		Intent m_Intent = new Intent(this, LoanApproveDebitMemosSummary.class);
			m_Intent.putExtra("ID", this.Parameters.split("\\|")[0]);
			m_Intent.putExtra("Loans", busLoanApproveDebitMemo.BuildbusLoanApproveDebitMemoItem1ArrayString(this.Items));
			startActivityForResult(m_Intent, 2);
			
    	}
    }
    

    /**
     * Holds the list layout and performs all setup of the host activity, so it only works inside a
     * Details activity; each access casts getActivity() to Details.
     */
    public static class PlaceholderFragment extends BaseFragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		    // Inflates only the layout; setup waits for onActivityCreated, when the activity's
		    // views can be looked up.
		    View rootView = inflater.inflate(R.layout.fragment_details, container, false);
	        return rootView;
	    }

    	@Override
	    public void onActivityCreated(Bundle savedInstanceState) {
			// Runs again whenever the activity is recreated; Items is then rebuilt from the
			// intent's PARAMETERS, which the result handlers keep current.
			super.onActivityCreated(savedInstanceState);
			
			((Details)getActivity()).Items = new ArrayList<Object>();
			
			// Each extra is read inside its own try block, so a failure on one extra sets only
			// that field's fallback and does not stop the others from being read.
			Intent m_ReceivedIntent = getActivity().getIntent();

			try {
				((Details)getActivity()).Title = m_ReceivedIntent.getStringExtra("TITLE");
			}catch (Exception e) {
				((Details)getActivity()).Title = "INVALID";
			}		                        							                        

			try {
				((Details)getActivity()).Activity = m_ReceivedIntent.getStringExtra("ACTIVITY");
			}catch (Exception e) {
				((Details)getActivity()).Activity = "Invalid";
			}		                        							                        

			try {
				((Details)getActivity()).CanAdd = m_ReceivedIntent.getStringExtra("CANADD");
			}catch (Exception e) {
				((Details)getActivity()).CanAdd = "FALSE";
			}		                        							                        

			try {
				((Details)getActivity()).Mode = m_ReceivedIntent.getStringExtra("MODE");
			}catch (Exception e) {
				((Details)getActivity()).Mode = "Invalid";
			}		                        							                        
			

			try {
				((Details)getActivity()).Parameters = m_ReceivedIntent.getStringExtra("PARAMETERS");  
			}catch (Exception e) {
				((Details)getActivity()).Parameters = "Invalid";
			}
			
	        // The list view is looked up on the activity, which is possible once the fragment's
	        // view has been attached.
	        final ListView m_lvItems = (ListView) getActivity().findViewById(R.id.frag_details_lvItems);
	        final Context m_Context = getActivity();
	        
	        // Passes the tapped row's item and position to EvaluateItemClick, which opens it in
	        // EDIT mode with request code 1.
	        m_lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	          @Override
	          public void onItemClick(AdapterView<?> p_Parent, final View p_View, int p_Position, long p_ID) {
	        	  ((Details)m_Context).EvaluateItemClick(m_lvItems.getItemAtPosition(p_Position), p_Position);
	          }
	        });
	        
	        // The list is filled before the add button's visibility is decided; both need the
	        // fields set above.
	        this.PopulateFields();
	        this.CheckPermissions();
	    }

	    /**
	     * Sets the screen title from the TITLE extra and then parses the data and shows it.
	     */
	    private void PopulateFields() {
	    	getActivity().setTitle(((Details)getActivity()).Title);
	    	((Details)getActivity()).InitializeListView();
	    }

	    /**
	     * Hides the add button when adding is turned off or the screen is opened in lookup mode.
	     */
	    private void CheckPermissions() {
			// Calls equals on CanAdd and Mode directly, so both must be non-null by this point.
			if (((Details)getActivity()).CanAdd.equals("FALSE") || ((Details)getActivity()).Mode.equals("lookup")) {
				this.GetButton(R.id.frag_details_bAdd).setVisibility(View.GONE);
			}
	    }
    }


}
