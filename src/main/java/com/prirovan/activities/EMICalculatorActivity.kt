package com.prirovan.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.prirovan.R
import com.prirovan.listeners.AmountTextWatcher
import com.prirovan.utils.EMICalculator
import com.prirovan.utils.EduvanzLogger
import com.prirovan.utils.NumberUtil
import com.prirovan.utils.StringUtil
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import kotlin.math.ceil

/**
 * Takes loan amount, annual rate and tenure, and shows EMI, total payable, interest and the
 * interest/principal split as percentages.
 */
class EMICalculatorActivity : BaseActivity() {
    private lateinit var circularProgressBar: CircularProgressBar
    private lateinit var tvTotalPayableAmount: TextView
    private lateinit var tvPrincipleAmount: TextView
    private lateinit var tvInterestAmount: TextView
    private lateinit var tvEMIAmount: TextView
    private lateinit var etLoanAmount: EditText
    private lateinit var etROI: EditText
    private lateinit var etTenure: EditText
    private lateinit var tvEMIPercentage: TextView
    private lateinit var tvPrinciplePercentage: TextView
    private lateinit var layoutIndicator: LinearLayout
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emi_calculator)
        initializeView()
        registerListeners()
        findViewById<View>(R.id.btnCalculateEMI).setOnClickListener {
            // Commas are stripped so the amount can be parsed as a plain integer below.
            val amount: String = StringUtil.removeComma(etLoanAmount.getText().toString())
            val roi: String = etROI.getText().toString()
            val tenure: String = etTenure.getText().toString()
            val tvLabelAmount: TextView = findViewById(R.id.labelAmount)
            val tvLabelTenure: TextView = findViewById(R.id.labelTenure)
            val tvErrorAmount: TextView = findViewById(R.id.tvErrorAmount)
            val tvErrorTenure: TextView = findViewById(R.id.tvErrorTenure)
            var validate: Boolean = true
            // validate loan amount
            if (TextUtils.isEmpty(amount)) {
                inValidField(tvLabelAmount, tvErrorAmount)
                validate = false
            } else {
                // toInt() throws on text that is not an integer or lies outside Int range, so this
                // relies on the field holding digits only.
                if (amount.toInt() > 0) {
                    validField(tvLabelAmount, tvErrorAmount)
                } else {
                    inValidField(
                        tvLabelAmount,
                        tvErrorAmount,
                        "Please enter valid loan amount"
                    )
                    validate = false
                }
            }


            // validate rate of interest
            if (TextUtils.isEmpty(roi)) {
                // Rate is only checked for emptiness, so zero is accepted, and the EditText itself
                // is flagged rather than a label/error pair.
                inValidField(etROI)
                validate = false
            } else {
                validField(etROI)
            }


            // validate tenure
            if (TextUtils.isEmpty(tenure)) {
                // Empty tenure flags the EditText; a non-positive tenure flags the label/error
                // pair instead.
                inValidField(etTenure)
                validate = false
            } else {
                if (tenure.toInt() > 0) {
                    validField(tvLabelTenure, tvErrorTenure)
                } else {
                    inValidField(tvLabelTenure, tvErrorTenure, "Please enter valid tenure")
                    validate = false
                }
            }
            // Every field is checked before this point, so all invalid fields are flagged together
            // rather than stopping at the first.
            if (validate) {
                //calculate EMI
                val emi: Double = EMICalculator.getEMI(
                    NumberUtil.getInt(amount),
                    NumberUtil.getDouble(roi), NumberUtil.getInt(tenure)
                )


                // calculate total payable amount
                val totalPayable: Double =
                    NumberUtil.getInt(tenure) * emi

                // calculate interest amount
                val interest: Double =
                    totalPayable - NumberUtil.getInt(amount)

                // set total payable amount
                tvTotalPayableAmount.setText(
                    StringUtil.getFormatAmount(
                        ceil(
                            totalPayable
                        )
                    )
                )
                // Principal is shown from the entered text, while total, interest and EMI are each
                // rounded up separately. The shown total can therefore differ from shown EMI ×
                // tenure.
                tvPrincipleAmount.setText(StringUtil.getFormatAmount(amount))
                tvInterestAmount.setText(
                    StringUtil.getFormatAmount(
                        ceil(
                            interest
                        )
                    )
                )
                tvEMIAmount.setText(
                    StringUtil.getFormatAmount(
                        ceil(
                            emi
                        )
                    )
                )
                // Interest share of the total, truncated. Example: amount 100000, EMI 9000, tenure
                // 12 gives total 108000, interest 8000, and 8000*100/108000 = 7.4, so 7.
                val progress: Int = (interest * 100 / totalPayable).toInt()
                EduvanzLogger.debug("===Progress::$progress")
                // The indicator is only made visible here, after a calculation that passed
                // validation.
                layoutIndicator.setVisibility(View.VISIBLE)
                circularProgressBar.progress = progress.toFloat()
                tvEMIPercentage.setText("$progress%")
                // Principal share is derived from the same truncated value, so the two labels
                // always add up to 100.
                tvPrinciplePercentage.setText((100 - progress).toString() + "%")
            }
        }
    }

    private fun initializeView() {
        circularProgressBar =
            this.findViewById(R.id.circularProgressBar)

        tvTotalPayableAmount = findViewById(R.id.tvTotalPayableAmount)

        tvPrincipleAmount = findViewById(R.id.tvPrincipleAmount)

        tvInterestAmount = findViewById(R.id.tvInterestAmount)

        tvEMIAmount = findViewById(R.id.tvEMIAmount)

        etLoanAmount = findViewById(R.id.etLoanAmount)

        etROI = findViewById(R.id.etROI)

        etTenure = findViewById(R.id.etTenure)

        tvEMIPercentage = findViewById(R.id.tvEMIPercentage)

        tvPrinciplePercentage = findViewById(R.id.tvPrinciplePercentage)

        layoutIndicator = findViewById(R.id.layoutIndicator)
    }

    private fun registerListeners() {
        // Only the loan amount gets this watcher, which is why only that field has commas removed
        // before parsing.
        etLoanAmount.addTextChangedListener(AmountTextWatcher(etLoanAmount))
    }

    override fun onBackPressed() {
        finish()
    }
}
